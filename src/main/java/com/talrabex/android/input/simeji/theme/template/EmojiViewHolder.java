/*
 * Caches the title, icon, image and layout views of one emoji list item, each found once by id in
 * the constructor.
 */
package com.talrabex.android.input.simeji.theme.template;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrabex.android.input.simeji.global.theme.blue3dwolf.R;
import com.talrabex.android.input.simeji.theme.components.ViewTagHolder;
import com.facebook.drawee.view.SimpleDraweeView;

public class EmojiViewHolder extends ViewTagHolder {
    public TextView titleView;
    public SimpleDraweeView iconView;
    public LinearLayout itemLayout;
    public ImageView imageView;

    public EmojiViewHolder(View view, View.OnClickListener clickListener) {
        // No listener goes to the superclass; clicks are wired only on itemLayout below.
        super(view, null);
        titleView = (TextView) view.findViewById(R.id.item_stamp_title);
        iconView = (SimpleDraweeView) view.findViewById(R.id.item_stamp_icon);
        itemLayout = (LinearLayout) view.findViewById(R.id.item);
        // A layout without R.id.item makes findViewById return null and this call throw.
        itemLayout.setOnClickListener(clickListener);
        imageView = (ImageView) view.findViewById(R.id.item_img);
    }
}
