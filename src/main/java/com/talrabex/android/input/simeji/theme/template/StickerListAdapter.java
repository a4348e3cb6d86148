/*
 * Adapts a JSON array of sticker items to a list in which each sticker row shows two entries side
 * by side. getCount reports the sticker rows plus one more row. getView uses the view type to
 * choose between an item_sticker row, bound by bindStickerRow, and an item_subtype_privacy view
 * whose underlined link is handled by PrivacyClickListener. Binding maps row position p to data
 * indexes 2p and 2p+1, and each slot's layout is tagged with its data index.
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

class StickerListAdapter extends ThemeListAdapter {
    public StickerListAdapter(Context context, GalleryCallback callback, int positionTagKey, PagedItemComponent parent) {
        super(context, callback, positionTagKey, parent);
    }

    // each row shows two stickers
    protected void bindStickerRow(StickerViewHolder viewHolder, int position) {
        try {
            // Row 2 covers data indexes 4 and 5; i is the slot within the row (0 or 1) and matches
            // the holder's arrays.
            int rowDataIndex = position * 2;

            for (int col = rowDataIndex, i = 0; col < rowDataIndex + 2; col++, i++) {
                // Past the end of the data the slot is hidden and the loop goes on, e.g. the
                // second slot of the last row when the entry count is odd.
                if (col >= getData().length()) {
                    viewHolder.itemLayouts[i].setVisibility(View.INVISIBLE);
                    continue;
                }
                JSONObject jsonObject = getData().getJSONObject(col);
                if (jsonObject == null) {
                    viewHolder.itemLayouts[i].setVisibility(View.INVISIBLE);
                    break;
                }
                PagedItemComponent component = getParentComponent();
                if (component != null) {
                    component.loadDownloadImage(jsonObject, viewHolder.imageViews[i]);
                    component.setDownloadText(jsonObject, viewHolder.titleViews[i], col);
                }
                viewHolder.itemLayouts[i].setVisibility(View.VISIBLE);
                // getString throws when the entry has no "title"; the catch below then skips the
                // preview and tag for this slot and for any slot after it.
                jsonObject.getString("title");
                PreviewLoader.loadPreview(jsonObject, viewHolder.iconViews[i]);
                // Tags the data index, not the row position, so the two slots of one row carry
                // different indexes.
                viewHolder.itemLayouts[i].setTag(getPositionTagKey(), col);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        if (getData() != null && getData().length() > 0) {
            // Rounds the entry count up to whole rows and adds one row, e.g. 5 entries give (5 +
            // 1) / 2 + 1 = 4. A null or empty array gives 0, so the extra row is not added either.
            return (getData().length() + 2 - 1) / 2 + 1;
        } else {
            return 0;
        }
    }

    @Override
    public JSONObject getItemObject(int i) {
        return null;
    }

    @Override
    public Object getItem(int position) {
        return getItemObject(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // View type 0 is a sticker row. Any other type gets the privacy layout, which is inflated
        // once and then returned unchanged when recycled.
        if (getItemViewType(position) == 0) {
            StickerViewHolder holder;
            if (convertView == null) {
                LayoutInflater layoutInflater = LayoutInflater.from(context);
                convertView = layoutInflater.inflate(R.layout.item_sticker, parent, false);
                holder = new StickerViewHolder(convertView, getItemClickListener());
            } else {
                holder = (StickerViewHolder) convertView.getTag();
            }
            bindStickerRow(holder, position);
            return holder.view;
        } else {
            if (convertView == null) {
                LayoutInflater layoutInflater = LayoutInflater.from(context);
                convertView = layoutInflater.inflate(R.layout.item_subtype_privacy, parent, false);
                TextView textView = (TextView) convertView.findViewById(R.id.guide_privacy);
                // setFlags replaces all of the paint's flags with the underline flag alone.
                textView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                textView.setOnClickListener(new PrivacyClickListener(this));
            }
            return convertView;
        }

    }

}
