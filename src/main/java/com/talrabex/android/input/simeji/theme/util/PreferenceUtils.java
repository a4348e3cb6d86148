/*
 * Thin wrappers over the app's default shared preferences. Each put opens an editor for one key
 * and saves it, using apply on API 14 and later, which writes to disk in the background, and
 * commit below that, which writes synchronously. Each get returns the stored value or the given
 * default, and also returns the default when no preferences object comes back.
 */
package com.talrabex.android.input.simeji.theme.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import com.talrabex.android.input.simeji.theme.App;

public class PreferenceUtils
{
    /**
     * Writes false to APP_FIRST_START through the App instance, so that instance must already
     * exist when this runs.
     */
    public static void markFirstStart()
    {
        putBoolean(App.instance, "APP_FIRST_START", false);
    }

    public static void putInt(Context context, String key, int value)
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        if (prefs != null)
        {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt(key, value);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            {
                editor.apply();
            }
            else
            {
                editor.commit();
            }
        }
    }

    public static void putString(Context context, String key, String value)
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        if (prefs != null)
        {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(key, value);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            {
                editor.apply();
            }
            else
            {
                editor.commit();
            }
        }
    }

    public static void putBoolean(Context context, String key, boolean value)
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        if (prefs != null)
        {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(key, value);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            {
                editor.apply();
            }
            else
            {
                editor.commit();
            }
        }
    }

    /**
     * A value stored under the key with another type makes SharedPreferences throw
     * ClassCastException rather than return the default.
     */
    public static int getInt(Context context, String key, int defaultValue)
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        if (prefs != null)
        {
            return prefs.getInt(key, defaultValue);
        }

        return defaultValue;
    }

    public static String getString(Context context, String key, String defaultValue)
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        if (prefs != null)
        {
            return prefs.getString(key, defaultValue);
        }

        return defaultValue;
    }
}
