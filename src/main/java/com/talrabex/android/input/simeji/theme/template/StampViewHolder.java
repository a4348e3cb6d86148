/*
 * Caches the views of one list row that holds two stamp items side by side. The constructor looks
 * up each slot's title, icon, layout and image by the ids in four parallel arrays.
 */
package com.talrabex.android.input.simeji.theme.template;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrabex.android.input.simeji.global.theme.blue3dwolf.R;
import com.talrabex.android.input.simeji.theme.components.ViewTagHolder;
import com.facebook.drawee.view.SimpleDraweeView;

public class StampViewHolder extends ViewTagHolder {
    /**
     * Index i of each of the four id arrays belongs to the same slot, so all four arrays must keep
     * the same length.
     */
    public static final int[] TITLE_IDS = {R.id.item_stamp_title_1, R.id.item_stamp_title_2};
    public static final int[] ICON_IDS = {R.id.item_stamp_icon_1, R.id.item_stamp_icon_2};
    public static final int[] ITEM_IDS = {R.id.item_1, R.id.item_2};
    public static final int[] IMG_IDS = {R.id.item_img_1, R.id.item_img_2};
    public TextView[] titleViews;
    public SimpleDraweeView[] iconViews;
    public LinearLayout[] itemLayouts;
    public ImageView[] imageViews;

    public StampViewHolder(View view, View.OnClickListener clickListener) {
        super(view, null);
        // Every view array is sized from TITLE_IDS. A longer ICON_IDS, ITEM_IDS or IMG_IDS would
        // be partly ignored, and a shorter one would throw inside the loop.
        titleViews = new TextView[TITLE_IDS.length];
        iconViews = new SimpleDraweeView[TITLE_IDS.length];
        itemLayouts = new LinearLayout[TITLE_IDS.length];
        imageViews = new ImageView[TITLE_IDS.length];
        for (int i = 0; i < TITLE_IDS.length; i++) {
            titleViews[i] = (TextView) view.findViewById(TITLE_IDS[i]);
            iconViews[i] = (SimpleDraweeView) view.findViewById(ICON_IDS[i]);
            itemLayouts[i] = (LinearLayout) view.findViewById(ITEM_IDS[i]);
            // Both slots share one listener, so telling them apart is left to that listener and
            // the clicked view.
            itemLayouts[i].setOnClickListener(clickListener);
            imageViews[i] = (ImageView) view.findViewById(IMG_IDS[i]);
        }
    }
}
