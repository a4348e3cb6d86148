/*
 * Maps each pair of ad scene and ad event to a fixed numeric statistics id and sends that id to
 * StatisticLogger. reportAdEvent picks the id through a nested switch. A pair with no mapping
 * keeps the sentinel, and only a debug line is produced.
 */
package com.talrabex.android.input.simeji.theme.ad;

import android.content.Context;

import com.talrabex.android.input.simeji.theme.statistics.StatisticLogger;

public class AdStatistics {
    public static final String TAG = AdStatistics.class.getSimpleName();

    /**
     * Returns without logging when context is null; the context is not read otherwise. adScene and
     * adEvent must be non-null, since switching on a null enum throws NullPointerException.
     */
    public static void reportAdEvent(Context context, AdEvent adEvent, AdScene adScene) {
        if(context == null) return;
        // -1 is the sentinel for no mapping; every mapped id is positive, and the check below
        // relies on that.
        int statisticsId = -1;
        // Example: SPLASH_RESUME with IMP sets 300115, which is then logged. NONE matches no case
        // and leaves -1.
        switch (adScene) {
            case SPLASH_START:
                switch (adEvent) {
                    case REQ:
                        statisticsId = 300107;
                        break;
                    case FILL:
                        statisticsId = 300108;
                        break;
                    case IMP:
                        statisticsId = 300109;
                        break;
                    case CLICK:
                        statisticsId = 300110;
                        break;
                    case ERROR:
                        statisticsId = 300111;
                        break;
                }
                break;
            case SPLASH_RESUME:
                switch (adEvent) {
                    case REQ:
                        statisticsId = 300112;
                        break;
                    case FILL:
                        statisticsId = 300113;
                        break;
                    case IMP:
                        statisticsId = 300115;
                        break;
                    case CLICK:
                        statisticsId = 300116;
                        break;
                    case ERROR:
                        statisticsId = 300114;
                        break;
                }
                break;
            // SPLASH_EXIT shares its REQ, FILL and ERROR ids with SPLASH_RESUME, so those counts
            // merge; only IMP and CLICK get their own ids.
            case SPLASH_EXIT:
                switch (adEvent) {
                    case REQ:
                        statisticsId = 300112;
                        break;
                    case FILL:
                        statisticsId = 300113;
                        break;
                    case IMP:
                        statisticsId = 300117;
                        break;
                    case CLICK:
                        statisticsId = 300118;
                        break;
                    case ERROR:
                        statisticsId = 300114;
                        break;
                }
                break;
            case CLICK_ACTIVE:
                switch (adEvent) {
                    case REQ:
                        statisticsId = 300119;
                        break;
                    case FILL:
                        statisticsId = 300120;
                        break;
                    case IMP:
                        statisticsId = 300121;
                        break;
                    case CLICK:
                        statisticsId = 300122;
                        break;
                    case ERROR:
                        statisticsId = 300123;
                        break;
                }
                break;
        }

        // Only a positive id reaches StatisticLogger; the debug text records the id together with
        // the event and scene names.
        if (statisticsId > 0) {
            StatisticLogger.logId(statisticsId);
            logDebug("统计项 -- " + statisticsId + " / " + adEvent.name() + " / " + adScene.name());
        } else {
            logDebug("统计项轮空");
        }
    }

    public static void logError(String content) {
    }

    public static void logDebug(String content) {
    }
}
