/*
 * Paged list tab that fetches emoji entries through EmojiListLoader and shows them with
 * EmojiListAdapter. It passes itself to the adapter both as callback and as click listener. Unlike
 * ThemesTab, it keeps every selected package rather than only the latest one. onRefresh loads the
 * next page instead of restarting from the first.
 */
package com.talrabex.android.input.simeji.theme.template;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.talrabex.android.input.simeji.global.theme.blue3dwolf.R;
import com.talrabex.android.input.simeji.theme.util.net.loader.EmojiListLoader;
import com.talrabex.android.input.simeji.theme.util.net.loader.RemoteListLoader;
import com.talrabex.android.input.simeji.theme.components.GalleryListPanel;
import com.talrabex.android.input.simeji.theme.components.PagedItemComponent;
import com.talrabex.android.input.simeji.theme.components.ThemeListAdapter;

import java.util.ArrayList;

public class EmojisTab extends PagedItemComponent {

    /**
     * Package names gathered by onPackageSelected, with no duplicates and no empty names.
     */
    private ArrayList selectedPackages = new ArrayList();

    public EmojisTab(Context context, ResultCallback resultCallback, ActionCallback actionCallback) {
        super(context, resultCallback, actionCallback);
    }

    @Override
    protected View buildView(GalleryListPanel rootView, ThemeListAdapter dataAdapter) {
        return rootView.createView(getContext(), dataAdapter, this);
    }

    @Override
    public void onPackageSelected(String packageName) {
        // An empty name or a package already in the list returns without redrawing, so selecting
        // the same package twice refreshes the adapter only once.
        if (!TextUtils.isEmpty(packageName) && !selectedPackages.contains(packageName)) {
            selectedPackages.add(packageName);
            refreshAdapter();
        }
    }

    @Override
    protected RemoteListLoader createDataSource() {
        return new EmojiListLoader();
    }

    @Override
    protected ThemeListAdapter createAdapter() {
        return new EmojiListAdapter(getContext(), this, R.id.tag_item_click, this);
    }

    @Override
    public void onRefresh() {
        loadNextPage();
    }
}
