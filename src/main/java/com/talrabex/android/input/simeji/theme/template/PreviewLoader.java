/*
 * Static helpers that show a preview image in a Fresco SimpleDraweeView from a URL string, given
 * directly or read from a JSON object.
 */
package com.talrabex.android.input.simeji.theme.template;

import android.net.Uri;

import com.facebook.drawee.view.SimpleDraweeView;

import org.json.JSONException;
import org.json.JSONObject;

public class PreviewLoader {

    public static void setImageUrl(String imgUrl, SimpleDraweeView simpleDraweeView) {
        Uri uri = Uri.parse(imgUrl);
        simpleDraweeView.setImageURI(uri);
    }

    public static void loadPreview(JSONObject obj, SimpleDraweeView imageView) {
        if (obj != null) {
            // A missing apk_preview_img key throws JSONException, which is printed and leaves the
            // view unchanged; a null object is skipped.
            try {
                String imgUrl = obj.getString("apk_preview_img");
                setImageUrl(imgUrl, imageView);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }
}
