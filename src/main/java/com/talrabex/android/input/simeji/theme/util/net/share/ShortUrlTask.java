/*
 * Builds this package's store-page URL for sharing. When run, it asks a short-link service for the
 * given URL's short form and keeps the answer in preferences for getShortUrl.
 */
package com.talrabex.android.input.simeji.theme.util.net.share;

import android.content.Context;
import android.text.TextUtils;

import com.talrabex.android.input.simeji.theme.App;
import com.talrabex.android.input.simeji.theme.util.PreferenceUtils;
import com.baidu.download.core.NetworkHelper;

import java.net.URLEncoder;

/**
 * Asks for a short link to this pack's store page and keeps it for the share text.
 */
public class ShortUrlTask implements Runnable {
    private final String longUrl;

    public ShortUrlTask(String longUrl) {
        this.longUrl = longUrl;
    }

    public static String getShareUrl(Context context) {
        return "https://play.google.com/store/apps/details?id=" + context.getPackageName();
    }

    public static String getShortUrl(Context context) {
        return PreferenceUtils.getString(context, "key_short_url", null);
    }

    public static boolean hasShortUrl(Context context) {
        // An empty stored string counts as no short link.
        return !TextUtils.isEmpty(getShortUrl(context));
    }

    @Override
    public void run() {
        try {
            // Percent-encoding keeps the long URL's own query out of the outer one. Any exception
            // is printed and swallowed.
            String shortUrl = NetworkHelper.httpGet("https://api.example/shorturl?url=" + URLEncoder.encode(longUrl, "UTF-8"));
            if (!TextUtils.isEmpty(shortUrl)) {
                // Trimming drops surrounding whitespace such as a trailing newline. App.instance
                // must already exist when this runs.
                PreferenceUtils.putString(App.instance, "key_short_url", shortUrl.trim());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
