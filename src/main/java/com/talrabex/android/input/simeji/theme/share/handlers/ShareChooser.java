package com.talrabex.android.input.simeji.theme.share.handlers;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.talrabex.android.input.simeji.global.theme.blue3dwolf.R;
import com.talrabex.android.input.simeji.theme.App;
import com.talrabex.android.input.simeji.theme.share.ShareData;

import java.io.File;

public class ShareChooser extends ShareHandler {
    public ShareChooser(Context context) {
        super(context);
    }

    private void shareImage(ShareData data) {
        String imagePath = data.get("image");
        String text = data.get("text");
        String link = data.get("link");
        String packageName = data.get("package_name");
        // With no image path nothing is started, so a text-only or link-only request is silently
        // dropped.
        if (!TextUtils.isEmpty(imagePath)) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");

            if (!TextUtils.equals(packageName, "PACKAGE_MORE")) {
                intent.setPackage(packageName);
            }

            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));

            // The link is attached only when text exists. A link with empty text is left out,
            // unlike MessengerShare, which sends a bare link.
            if (!TextUtils.isEmpty(text)) {
                if (!TextUtils.isEmpty(link)) {
                    text += " " + link;
                }
                intent.putExtra(Intent.EXTRA_TEXT, text);
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            if (TextUtils.equals(packageName, "PACKAGE_MORE")) {
                // The chooser wraps the prepared intent and is a new Intent, so it needs its own
                // NEW_TASK flag to start from a non-Activity context.
                Intent chooseIntent = Intent.createChooser(intent, App.instance.getString(R.string.skin_keyboard_preview_share_title));
                chooseIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(chooseIntent);
            } else {
                context.startActivity(intent);
            }
        }
    }

    public boolean share(ShareData data) {
        // A null "type" throws here. Any type but "type_link" does nothing and still reports true.
        switch (data.get("type")) {
            case "type_link":
                shareImage(data);
                break;
        }
        return true;
    }

}
