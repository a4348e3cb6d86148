/*
 * A paged sticker tab built on PagedItemComponent. It supplies StickerListLoader as its data
 * source and StickerRowAdapter as its list adapter, and builds its view through the given panel.
 * The tab passes itself to the adapter as both callback and parent component. It also tracks
 * selected package names; each new one triggers an adapter refresh.
 */
package com.talrabex.android.input.simeji.theme.template;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.talrabex.android.input.simeji.global.theme.blue3dwolf.R;
import com.talrabex.android.input.simeji.theme.components.GalleryListPanel;
import com.talrabex.android.input.simeji.theme.components.PagedItemComponent;
import com.talrabex.android.input.simeji.theme.components.ThemeListAdapter;
import com.talrabex.android.input.simeji.theme.util.net.loader.RemoteListLoader;
import com.talrabex.android.input.simeji.theme.util.net.loader.StickerListLoader;

import java.util.ArrayList;

public class StickersTab extends PagedItemComponent {

    /**
     * Only grows: names are added and never removed, and each name is stored once.
     */
    private ArrayList selectedPackages = new ArrayList();

    public StickersTab(Context context, ResultCallback resultCallback, ActionCallback actionCallback) {
        super(context, resultCallback, actionCallback);
    }

    @Override
    protected View buildView(GalleryListPanel panel, ThemeListAdapter adapter) {
        return panel.createView(this.getContext(), adapter, this);
    }

    @Override
    public void onPackageSelected(String packageName) {
        // Empty or null names, and names already recorded, are ignored without a refresh.
        if (!TextUtils.isEmpty(packageName) && !this.selectedPackages.contains(packageName)) {
            this.selectedPackages.add(packageName);
            this.refreshAdapter();
        }

    }

    @Override
    protected RemoteListLoader createDataSource() {
        return new StickerListLoader();
    }

    @Override
    protected ThemeListAdapter createAdapter() {
        // R.id.tag_item_click is the key under which the adapter tags each sticker cell with its
        // index.
        return new StickerRowAdapter(this.getContext(), this, R.id.tag_item_click, this);
    }

    @Override
    public void onRefresh() {
        // A refresh loads the next page rather than reloading from the start.
        this.loadNextPage();
    }
}
