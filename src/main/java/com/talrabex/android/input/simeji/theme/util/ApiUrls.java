/*
 * Picks the base lookup URL for skins, stickers or emoji from the app's package type. Each base
 * ends with an open package= query parameter for the caller to complete.
 */
package com.talrabex.android.input.simeji.theme.util;

import android.content.Context;

import com.talrabex.android.input.simeji.theme.App;

public class ApiUrls
{
    /**
     * This is computed once at class initialization, using whatever App.instance holds at that
     * moment.
     */
    public static final String apiUrl = buildApiUrl(App.instance);

    public static String buildApiUrl(Context context)
    {
        String base;
        switch (PackageUtils.getPackageType(context))
        {
            case 0:
                base = "https://api.example/skins/androidI18n/getSkinByPkg?package=";
                break;
            case 1:
                base = "https://api.example/smallapp/sticker/androidI18n/getStickerByPkg?package=";
                break;
            case 2:
                base = "https://api.example/smallapp/emoji/androidI18n/getEmojiByPkg?package=";
                break;
            default:
                // Any type other than 0, 1 or 2 throws here. During the static initialization of
                // apiUrl, that surfaces as an ExceptionInInitializerError.
                throw new IllegalArgumentException();
        }

        return base;
    }
}
