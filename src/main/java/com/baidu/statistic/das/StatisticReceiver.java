/*
 * Turns broadcast intents into statistic work. handleIntent first maps the intent's action string
 * to an internal code, then dispatches on that code. It records single actions, imports batches,
 * forces sends, stores uu and referrer data, and retries pending uploads when connectivity
 * changes. Action uploads go to ActionStatistics and uu uploads go to UuUploader.
 */
package com.baidu.statistic.das;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class StatisticReceiver {

    /**
     * These action strings must match the intents that are sent; any other action maps to no code
     * and is ignored.
     */
    private static final String SEND_ACTION_STATISTIC = "com.baidu.simeji.common.push.SEND_ACTION_STATISTIC";
    private static final String SEND_UU_STATISTIC = "com.baidu.simeji.common.push.SEND_UU_STATISTIC";
    private static final String WRITE_BATCH_STATISTIC = "com.baidu.simeji.common.push.ACTION.WRITE_BATCH_STATISTIC";
    private static final String WRITE_STATISTIC = "com.baidu.simeji.common.push.ACTION.WRITE_STATISTIC";
    private static final String KEY_ID = "statistic_id";
    private static final String KEY_VALUE = "statistic_extra";
    private static final String KEY_REFERRER = "referrer";

    /**
     * The codes are internal only and decouple the action strings from the dispatch below.
     */
    private static final int ACTION_SEND_ACTION = 0;
    private static final int ACTION_SEND_BATCH = 1;
    private static final int ACTION_FORCE_SEND = 2;
    private static final int ACTION_SEND_UU = 3;
    private static final int ACTION_SEND_REFERRER = 4;
    private static final int ACTION_CHECK_NETWORK = 5;

    /**
     * The method is static and synchronized, so intents are handled one at a time across all
     * threads. The intent must carry an action, because a switch on a null String throws
     * NullPointerException.
     */
    public static synchronized void handleIntent(Context context, Intent intent) {
        StatisticPrefs.checkInitialized();
        String action = intent.getAction();
        // The code stays -1 for an unrecognized action, which matches no case in the second
        // switch.
        int actionCode = -1;
        switch (action) {
            case SEND_ACTION_STATISTIC:
                actionCode = ACTION_FORCE_SEND;
                break;
            case SEND_UU_STATISTIC:
                actionCode = ACTION_SEND_UU;
                break;
            case WRITE_BATCH_STATISTIC:
                actionCode = ACTION_SEND_BATCH;
                break;
            case WRITE_STATISTIC:
                actionCode = ACTION_SEND_ACTION;
                break;
            case ConnectivityManager.CONNECTIVITY_ACTION:
                actionCode = ACTION_CHECK_NETWORK;
                break;
            case "com.android.vending.INSTALL_REFERRER":
                actionCode = ACTION_SEND_REFERRER;
                break;
        }
        switch (actionCode) {
            // A missing id defaults to -1, and any id not above zero is dropped without recording
            // or sending anything.
            case ACTION_SEND_ACTION:
                //搜集统计数据
                int id = intent.getIntExtra(KEY_ID, -1);
                String extra = intent.getStringExtra(KEY_VALUE);
                boolean ignoreTime = intent.getBooleanExtra("ignore_time", false);
                if (id > 0) {
                    ActionStatistics.recordAction(context, id, extra, ignoreTime);
                    // The send is not forced, so the current file is archived only if the upload
                    // interval has passed.
                    ActionStatistics.sendActions(context, false);
                    UuUploader.uploadPendingUu(context);
                }
                break;
            case ACTION_FORCE_SEND:
                // A forced send archives the current file at once, whatever the time since the
                // last upload.
                ActionStatistics.sendActions(context, true);
                break;
            case ACTION_SEND_UU:
                //上传uu统计
                String uuExtra = intent.getStringExtra(KEY_VALUE);
                // The extra is saved before scheduling, so a later uploadPendingUu call can still
                // find it if this upload does not complete.
                StatisticPrefs.setUuExtra(context, uuExtra);
                UuUploader.scheduleUuUpload(context, uuExtra);
                break;
            case ACTION_SEND_BATCH:
                //从json导入统计信息, 并发送
                String json = intent.getStringExtra(KEY_VALUE);
                ActionStatistics.importActions(context, json);
                ActionStatistics.sendActions(context, false);
                UuUploader.uploadPendingUu(context);
                break;
            case ACTION_SEND_REFERRER:
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                sdf.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
                //上传安装referrer
                String referrer = intent.getStringExtra(KEY_REFERRER);
                // A missing or empty referrer is stored as "organic".
                if (TextUtils.isEmpty(referrer)) {
                    referrer = "organic";
                }
                StatisticPrefs.setReferrer(context, referrer);
                UuUploader.uploadPendingUu(context);
                break;
            case ACTION_CHECK_NETWORK:
                // A connectivity change only retries pending uploads and does not force the
                // current file out.
                ActionStatistics.sendActions(context, false);

                UuUploader.uploadPendingUu(context);
                break;
        }
    }

}
