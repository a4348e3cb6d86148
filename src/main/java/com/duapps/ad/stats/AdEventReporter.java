/*
 * Reports ad shows, clicks and placement ids only as LogHelper debug lines, so nothing appears
 * unless the DuAdSDK tag is loggable at DEBUG.
 */
package com.duapps.ad.stats;

import android.content.Context;

import com.duapps.ad.base.LogHelper;

/**
 * 广告事件上报(DU上报服务器不在本项目中, 只记录日志).
 */
public class AdEventReporter {

    private static final String TAG = "AdEventReporter";

    public static void reportShow(Context context, int adType, String sessionId) {
        LogHelper.debug(TAG, "show: type = " + adType + ", session = " + sessionId);
    }

    public static void reportClick(Context context, int adType, String sessionId) {
        LogHelper.debug(TAG, "click: type = " + adType + ", session = " + sessionId);
    }

    public static void reportPlacementIds(Context context, int sid, String placementIds, String sessionId) {
        LogHelper.debug(TAG, "placement ids: sid = " + sid + ", ids = " + placementIds + ", session = " + sessionId);
    }
}
