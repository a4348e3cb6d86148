/*
 * Opens an app's store details page with ACTION_VIEW, optionally adding referrer text; launch does
 * this for one fixed keyboard package.
 */
package com.talrabex.android.input.simeji.theme.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

public class MarketLauncher
{
    // Opens the store page of the Facemoji keyboard
    public static void launch(Context context)
    {
        openMarket(context, "com.simejikeyboard", null);
    }

    public static void openMarket(Context context, String packageName, String referrer)
    {
        String url = "https://play.google.com/store/apps/details?id=" + packageName;
        if (!TextUtils.isEmpty(referrer))
        {
            // Appended raw after "&", so it must already be a query pair: "referrer=x" yields
            // "id=pkg&referrer=x".
            url += "&" + referrer;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
