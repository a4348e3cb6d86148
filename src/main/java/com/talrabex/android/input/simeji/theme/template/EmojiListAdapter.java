/*
 * Adapts a JSON array of emoji theme items to a list with one entry per row, built from item_emoji
 * views. getView either inflates a new view with an EmojiViewHolder or reuses a recycled one, then
 * hands the holder to bindEmojiItem. bindEmojiItem fills the image, title and preview from the
 * entry's JSON object and tags the row with its position; the parent component, when present,
 * supplies the download image and text.
 */
package com.talrabex.android.input.simeji.theme.template;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talrabex.android.input.simeji.global.theme.blue3dwolf.R;
import com.talrabex.android.input.simeji.theme.components.GalleryCallback;
import com.talrabex.android.input.simeji.theme.components.PagedItemComponent;
import com.talrabex.android.input.simeji.theme.components.ThemeListAdapter;

import org.json.JSONObject;

class EmojiListAdapter extends ThemeListAdapter {
    public EmojiListAdapter(Context context, GalleryCallback callback, int positionTagKey, PagedItemComponent parent) {
        super(context, callback, positionTagKey, parent);
    }

    /**
     * A null entry hides the row. Any exception is printed and swallowed, so the views keep
     * whatever state binding had reached.
     */
    protected void bindEmojiItem(EmojiViewHolder viewHolder, int position) {
        try {
            JSONObject jsonObject = getData().getJSONObject(position);
            if (jsonObject == null) {
                viewHolder.itemLayout.setVisibility(View.INVISIBLE);
            } else {
                PagedItemComponent component = getParentComponent();
                if (component != null) {
                    component.loadDownloadImage(jsonObject, viewHolder.imageView);
                    component.setDownloadText(jsonObject, viewHolder.titleView, -1);
                }
                viewHolder.itemLayout.setVisibility(View.VISIBLE);
                PreviewLoader.loadPreview(jsonObject, viewHolder.iconView);
                // Stores the list position under the tag key passed to the constructor, so each
                // item layout carries the index of its own entry.
                viewHolder.itemLayout.setTag(getPositionTagKey(), position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        // One row per array entry; a null array yields an empty list.
        return getData() != null ? getData().length() : 0;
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
        EmojiViewHolder holder;
        if (convertView == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            convertView = layoutInflater.inflate(R.layout.item_emoji, parent, false);
            holder = new EmojiViewHolder(convertView, getItemClickListener());
        } else {
            // Reuse path: the recycled view's tag is cast back to the holder, so that tag must
            // still be the EmojiViewHolder built for this view.
            holder = (EmojiViewHolder) convertView.getTag();
        }
        bindEmojiItem(holder, position);
        return holder.view;
    }

}
