/*
 * Looks up a drawable id by name in the app's own package. It falls back to a shared, mutable id
 * when the name is not found.
 */
package com.talrabex.android.input.simeji.theme.util;

import android.content.Context;

public class ResourceUtils
{
    public static int fallbackDrawableId = 0;

    public static int getDrawableId(Context context, String resourceName)
    {
        int drawableId = context.getResources().getIdentifier(resourceName, "drawable", context.getPackageName());

        // getIdentifier returns 0 for an unknown name. The fallback is also 0 unless something
        // assigns it.
        if (drawableId <= 0)
        {
            return fallbackDrawableId;
        }

        return drawableId;
    }
}
