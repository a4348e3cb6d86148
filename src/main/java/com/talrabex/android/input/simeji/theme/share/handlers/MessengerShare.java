/*
 * Sends a share's text and link as one plain-text ACTION_SEND intent to a single fixed package. It
 * acts only on "type_link" requests and reports success unconditionally.
 */
package com.talrabex.android.input.simeji.theme.share.handlers;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.talrabex.android.input.simeji.theme.share.ShareData;

public class MessengerShare extends ShareHandler{
    public MessengerShare(Context context) {
        super(context);
    }

    private void shareText(ShareData data) {
        String text = data.get("text");
        String link = data.get("link");
        // Without a link nothing is sent, even when text is present. With text "Hi" and link "u"
        // the message becomes "Hi u".
        if (!TextUtils.isEmpty(link)) {
            if (!TextUtils.isEmpty(text)) {
                text += " " + link;
            } else {
                text = link;
            }

            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.setPackage("com.facebook.orca");
            intent.putExtra(Intent.EXTRA_TEXT, text);
            // NEW_TASK is needed because the context may not be an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }
    }

    public boolean share(ShareData data) {
        // A null "type" throws here. Types other than "type_link" send nothing yet still return
        // true.
        switch (data.get("type")){
            case "type_link":
                shareText(data);
                break;
        }
        return true;
    }
}
