/*
 * Builds a full-screen dialog that offers sticker sharing actions. ShareHelper wires the layout's
 * share buttons to a single listener bound to this dialog, and the root view uses that same
 * listener. A preview image is looked up by resource name at runtime and shown only if it exists.
 */
package com.talrabex.android.input.simeji.theme.template;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talrabex.android.input.simeji.global.theme.blue3dwolf.R;
import com.talrabex.android.input.simeji.theme.components.ShareHelper;

public class StickerShareDialog extends Dialog {

    private final View.OnClickListener clickListener = new ShareClickListener(this);
    private Context context;

    public StickerShareDialog(Context context) {
        super(context, R.style.NoTitleDialog);
        this.context = context;
        this.initViews();
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater)this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_sticker_share_popup, null);
        ShareHelper.bindShareButtons(view, this.clickListener);
        // getIdentifier returns 0 when this package has no drawable named apk_banner_preview, so
        // the image then keeps whatever the layout defines.
        int resourceId = this.context.getResources().getIdentifier("apk_banner_preview", "drawable", this.context.getPackageName());
        if(resourceId > 0) {
            ImageView popupImage = (ImageView) view.findViewById(R.id.popup_img);
            popupImage.setImageResource(resourceId);
        }

        view.setOnClickListener(this.clickListener);
        this.addContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }
}
