/*
 * Keeps the shared StatisticConfig and reads and writes three values in a private
 * SharedPreferences file: a referrer, a pending uu extra string and a last upload time. init
 * stores the config once, and checkInitialized throws while no config is set, so callers that need
 * the config must run after init. The setters use apply, which writes to disk asynchronously.
 */
package com.baidu.statistic.das;

import android.content.Context;
import android.content.SharedPreferences;

public class StatisticPrefs {


    private static final String SP_FILE_NAME = "DasPreferences";
    private static final String KEY_REFERRER = "Referrer";
    private static final String KEY_UU_EXTRA = "uu_extra";
    private static final String KEY_LAST_UPLOAD_TIME = "last_upload_time";
    /**
     * Written by init on its first call, and later init calls leave it unchanged.
     */
    public static StatisticConfig config;
    private static boolean initialized;

    public static long getLastUploadTime(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_FILE_NAME, Context
                .MODE_PRIVATE);
        return sp.getLong(KEY_LAST_UPLOAD_TIME, 0);
    }

    public static void checkInitialized() {
        if (config == null) {
            throw new RuntimeException();
        }
    }

    public static void setLastUploadTime(Context context, long lastUploadTime) {
        SharedPreferences sp = context.getSharedPreferences(SP_FILE_NAME, Context
                .MODE_PRIVATE);
        sp.edit().putLong(KEY_LAST_UPLOAD_TIME, lastUploadTime).apply();
    }

    public static void setReferrer(Context context, String referrer) {
        SharedPreferences sp = context.getSharedPreferences(SP_FILE_NAME, Context
                .MODE_PRIVATE);
        sp.edit().putString(KEY_REFERRER, referrer).apply();
    }

    /**
     * Double-checked locking: only the first call stores its config, and later calls change
     * nothing, even when they pass a different config.
     */
    public static void init(StatisticConfig config) {
        if (!initialized) {
            synchronized (StatisticPrefs.class) {
                if (!initialized) {
                    initialized = true;
                    StatisticPrefs.config = config;
                }
            }
        }
    }

    public static String getReferrer(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_FILE_NAME, Context
                .MODE_PRIVATE);
        // Falls back to "organic" when no referrer has been saved.
        return sp.getString(KEY_REFERRER, "organic");
    }

    public static void setUuExtra(Context context, String uuExtra) {
        SharedPreferences sp = context.getSharedPreferences(SP_FILE_NAME, Context
                .MODE_PRIVATE);
        sp.edit().putString(KEY_UU_EXTRA, uuExtra).apply();
    }

    public static String getUuExtra(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_FILE_NAME, Context
                .MODE_PRIVATE);
        // An empty string means no uu upload is pending, and UuUploader.uploadPendingUu schedules
        // nothing in that case.
        return sp.getString(KEY_UU_EXTRA, "");
    }
}
