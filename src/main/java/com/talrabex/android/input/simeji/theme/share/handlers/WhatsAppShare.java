/*
 * Sends an image file to WhatsApp with an optional caption taken from the share data. The
 * "type_link" type is routed to shareImage, which needs an image path and joins text and link into
 * one caption. share returns true for every type, even when no intent was started.
 */
package com.talrabex.android.input.simeji.theme.share.handlers;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.talrabex.android.input.simeji.theme.share.ShareData;

import java.io.File;

public class WhatsAppShare extends ShareHandler {
    public WhatsAppShare(Context context) {
        super(context);
    }

    private void shareImage(ShareData data) {
        String imagePath = data.get("image");
        String link = data.get("link");
        String text = data.get("text");
        // Without an image path nothing is sent, even if text or link are set.
        if (!TextUtils.isEmpty(imagePath)) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/png");

            intent.setPackage("com.whatsapp");
            // The path is wrapped as a file Uri as given; nothing here checks that the file
            // exists.
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
            // With text "Hi" and link "L" the caption is "Hi L". Text alone or link alone is sent
            // as is, and with neither, EXTRA_TEXT stays unset.
            if (!TextUtils.isEmpty(text)) {
                if (!TextUtils.isEmpty(link)) {
                    text += " " + link;
                }
                intent.putExtra(Intent.EXTRA_TEXT, text);
            } else if (!TextUtils.isEmpty(link)) {
                intent.putExtra(Intent.EXTRA_TEXT, link);
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            context.startActivity(intent);
        }
    }

    public boolean share(ShareData data) {
        switch (data.get("type")) {
            case "type_link":
                shareImage(data);
                break;
        }
        return true;
    }

}
