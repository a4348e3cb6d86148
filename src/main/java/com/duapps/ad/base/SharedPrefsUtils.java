/*
 * Reads and writes ad settings and counters in the private "duad_prefs" SharedPreferences file,
 * with a default for each unset key.
 */
package com.duapps.ad.base;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefsUtils {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("duad_prefs", Context.MODE_PRIVATE);
    }

    /**
     * FB广告缓存有效期(毫秒), 默认1小时.
     */
    public static long getFacebookCacheTime(Context context) {
        return prefs(context).getLong("fb_cache_time", 3600000L);
    }

    /**
     * 下次上报Placement id的时间(秒).
     */
    public static int getFacebookReportTime(Context context) {
        // 0 until setFacebookReportTime has stored a value.
        return prefs(context).getInt("fb_report_time", 0);
    }

    public static void setFacebookReportTime(Context context, int time) {
        prefs(context).edit().putInt("fb_report_time", time).apply();
    }

    public static void countFacebookLoad(Context context) {
        count(context, "fb_load_count");
    }

    public static void countFacebookLoadSuccess(Context context) {
        count(context, "fb_load_success_count");
    }

    private static void count(Context context, String key) {
        SharedPreferences sp = prefs(context);
        // Reads the stored count, 0 when absent, and writes it plus one through apply, which saves
        // in the background. The first call stores 1.
        sp.edit().putInt(key, sp.getInt(key, 0) + 1).apply();
    }

    public static String getPriorityBrowsersConfig(Context context) {
        // Null while no priority-browser config has been stored.
        return prefs(context).getString("priority_browsers", null);
    }
}
