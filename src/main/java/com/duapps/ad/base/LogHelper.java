/*
 * Wraps android.util.Log. Debug writes under the caller's tag, but only while the DuAdSDK tag is
 * loggable at DEBUG, checked on each call; both error forms always log.
 */
package com.duapps.ad.base;

import android.util.Log;

public class LogHelper {

    private static final String TAG = "DuAdSDK";

    public static boolean isLogEnabled() {
        return Log.isLoggable(TAG, Log.DEBUG);
    }

    public static void debug(String tag, String msg) {
        if (isLogEnabled()) {
            Log.d(tag, msg);
        }
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void error(String tag, String msg, Throwable e) {
        Log.e(tag, msg, e);
    }
}
