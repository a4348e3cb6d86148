/*
 * Lays out a sticker list as rows of two items, plus one extra trailing row. Item data comes from
 * the parent adapter's JSON array, and images and download text come from the owning
 * PagedItemComponent. Row views use a view holder. Rows whose getItemViewType is not 0 inflate a
 * privacy link row instead. Each visible sticker cell is tagged with its array index so the shared
 * click listener can find the item.
 */
package com.talrabex.android.input.simeji.theme.template;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrabex.android.input.simeji.global.theme.blue3dwolf.R;
import com.talrabex.android.input.simeji.theme.components.GalleryCallback;
import com.talrabex.android.input.simeji.theme.components.PagedItemComponent;
import com.talrabex.android.input.simeji.theme.components.ThemeListAdapter;

import org.json.JSONObject;

class StickerRowAdapter extends ThemeListAdapter {

    public StickerRowAdapter(Context context, GalleryCallback callback, int positionTagKey, PagedItemComponent component) {
        super(context, callback, positionTagKey, component);
    }

    @Override
    public JSONObject getItemObject(int position) {
        // Always null, so getItem also returns null for every position.
        return null;
    }

    // Each row shows two stickers
    protected void bindRow(StampViewHolder holder, int position) {
        try {
            // Row position p covers array indices 2p and 2p+1, shown in columns 0 and 1.
            final int start = position * 2;
            for (int i = start; i < start + 2; i++) {
                final int column = i - start;
                // Example: with 5 items, row 2 covers indices 4 and 5. Index 5 is past the end, so
                // column 1 is hidden while column 0 is shown.
                if (i >= getData().length()) {
                    holder.itemLayouts[column].setVisibility(View.INVISIBLE);
                } else {
                    JSONObject data = getData().getJSONObject(i);
                    if (data == null) {
                        holder.itemLayouts[column].setVisibility(View.INVISIBLE);
                        // This returns from the whole method, so when column 0 has null data,
                        // column 1 of that row is not bound at all.
                        return;
                    }
                    PagedItemComponent component = getParentComponent();
                    if (component != null) {
                        component.loadDownloadImage(data, holder.imageViews[column]);
                        component.setDownloadText(data, holder.titleViews[column], i);
                    }
                    holder.itemLayouts[column].setVisibility(View.VISIBLE);
                    PreviewLoader.loadPreview(data, holder.iconViews[column]);
                    // The tag stores the array index, not the row position, under the key passed
                    // in by the owner.
                    holder.itemLayouts[column].setTag(getPositionTagKey(), i);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        // The row count is ceil(n/2) plus one extra row. Example: 5 items gives (5+1)/2+1 = 4,
        // that is 3 sticker rows and 1 more. An empty or null array gives 0, so the extra row is
        // not shown either.
        return getData() != null && getData().length() > 0 ? (getData().length() + 2 - 1) / 2 + 1 : 0;
    }

    @Override
    public Object getItem(int position) {
        return this.getItemObject(position);
    }

    @Override
    public long getItemId(int position) {
        return 0L;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (this.getItemViewType(position) == 0) {
            StampViewHolder holder;
            if (convertView == null) {
                holder = new StampViewHolder(LayoutInflater.from(this.context).inflate(R.layout.item_sticker, parent, false), this.getItemClickListener());
            } else {
                // Recycling relies on a reused view carrying its StampViewHolder as its tag.
                holder = (StampViewHolder) convertView.getTag();
            }

            this.bindRow(holder, position);
            convertView = holder.view;
        } else if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.item_subtype_privacy, parent, false);
            TextView privacyView = (TextView) convertView.findViewById(R.id.guide_privacy);
            // setFlags replaces all paint flags with just the underline flag, rather than adding
            // it to the existing ones.
            privacyView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            privacyView.setOnClickListener(new PrivacyClickListener(this));
        }

        return convertView;
    }
}
