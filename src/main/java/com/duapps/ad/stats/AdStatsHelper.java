/*
 * Load and cache statistics become only LogHelper debug lines, which are visible while the DuAdSDK
 * tag is loggable at DEBUG.
 */
package com.duapps.ad.stats;

import android.content.Context;

import com.duapps.ad.base.LogHelper;

/**
 * 广告加载与缓存统计(DU上报服务器不在本项目中, 只记录日志).
 */
public class AdStatsHelper {

    private static final String TAG = "AdStatsHelper";

    public static void reportLoadResult(Context context, int sid, int code, long time) {
        LogHelper.debug(TAG, "load: sid = " + sid + ", code = " + code + ", time = " + time);
    }

    public static void reportCacheResult(Context context, String result, int sid) {
        LogHelper.debug(TAG, "cache: sid = " + sid + ", result = " + result);
    }
}
