/*
 * Paged list tab that fetches entries through SkinRecLoader and shows them with
 * StickerListAdapter. It passes itself to the adapter both as callback and as click listener.
 * onRefresh loads the next page rather than restarting from the first.
 */
package com.talrabex.android.input.simeji.theme.template;

import android.content.Context;
import android.view.View;

import com.talrabex.android.input.simeji.global.theme.blue3dwolf.R;
import com.talrabex.android.input.simeji.theme.util.net.loader.RemoteListLoader;
import com.talrabex.android.input.simeji.theme.util.net.loader.SkinRecLoader;
import com.talrabex.android.input.simeji.theme.components.GalleryListPanel;
import com.talrabex.android.input.simeji.theme.components.PagedItemComponent;
import com.talrabex.android.input.simeji.theme.components.ThemeListAdapter;

public class ThemesTab extends PagedItemComponent {

    private String selectedPackage;

    public ThemesTab(Context context, ResultCallback resultCallback, ActionCallback actionCallback) {
        super(context, resultCallback, actionCallback);
    }

    @Override
    protected View buildView(GalleryListPanel rootView, ThemeListAdapter dataAdapter) {
        return rootView.createView(getContext(), dataAdapter, this);
    }

    @Override
    public void onPackageSelected(String packageName) {
        // Keeps only the latest selection. Each call overwrites it, even with null or an empty
        // name, and always redraws the list.
        this.selectedPackage = packageName;
        refreshAdapter();
    }

    @Override
    protected RemoteListLoader createDataSource() {
        return new SkinRecLoader();
    }

    @Override
    protected ThemeListAdapter createAdapter() {
        return new StickerListAdapter(getContext(), this, R.id.tag_item_click, this);
    }

    @Override
    public void onRefresh() {
        loadNextPage();
    }
}
