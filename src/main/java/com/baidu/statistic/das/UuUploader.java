/*
 * Builds a JSON report of app identity, referrer and device details, AES-encrypts it with AesUtil
 * and posts it gzipped to the configured uu URL. uploadPendingUu and scheduleUuUpload queue a
 * UuUploadTask on the config executor, and that task calls doUuUpload. The saved uu extra acts as
 * a pending marker that is cleared only after a successful post.
 */
package com.baidu.statistic.das;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

import com.baidu.cache.AesUtil;
import com.baidu.download.core.NetworkHelper;

public class UuUploader {

    private static final String TAG = "GlobalExtStatistic";
    private static final String KEY_UU_TIME = "Tm";
    private static final String KEY_UU_REFERRER = "Referrer";
    private static final String KEY_UU_GUID = "GUID";
    private static final String KEY_UU_PROJECT_NAME = "ProName";
    private static final String KEY_UU_APP_PACKAGE_NAME = "Packet";
    private static final String KEY_UU_APP_VERSION = "Ver";
    private static final String KEY_UU_APP_CHANNEL = "Cha";
    private static final String KEY_UU_ANDROID_VERSION = "OsVersion";
    private static final String KEY_UU_SDK_VERSION = "SDKVersion";
    private static final String KEY_UU_DEVICE_BRAND = "Brand";
    private static final String KEY_UU_DEVICE_MODEL = "Model";
    private static final String KEY_UU_DEVICE_LOCALE = "Locale";
    private static final String KEY_UU_APP_CODE_VERSION = "CodeVersion";
    private static final String KEY_UU_DEVICE_SCREEN = "Screen";
    private static final String KEY_UU_EXTRA = "Extra";

    /**
     * Resends the saved extra only when it is non-empty; an empty or absent value means nothing is
     * pending.
     */
    public static void uploadPendingUu(Context context) {
        String uuExtra = StatisticPrefs.getUuExtra(context);
        if (!TextUtils.isEmpty(uuExtra)) {
            scheduleUuUpload(context, uuExtra);
        }
    }

    /**
     * checkInitialized runs before config is touched, so calling this before StatisticPrefs.init
     * throws on the caller's thread instead of inside the task.
     */
    public static void scheduleUuUpload(Context context, String uuExtra) {
        StatisticPrefs.checkInitialized();
        StatisticPrefs.config.executor.execute(new UuUploadTask(context, uuExtra));
    }

    static void doUuUpload(Context context, String extra) {
        StatisticConfig config = StatisticPrefs.config;
        JSONObject uu = new JSONObject();
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.US);
            // Timestamps use the Asia/Shanghai zone whatever the device zone is, so 02:05:09 UTC
            // ends in _10_05_09.
            format.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
            //时间，yyyy_MM_dd_HH_mm_ss
            uu.putOpt(KEY_UU_TIME, format.format(new Date()));
            // putOpt skips null values, so any config field left null is left out of the report
            // instead of being written as null.
            uu.putOpt(KEY_UU_REFERRER, StatisticPrefs.getReferrer(context));
            //guid
            uu.putOpt(KEY_UU_GUID, config.uuid);
            //项目名
            uu.putOpt(KEY_UU_PROJECT_NAME, config.projectName);
            //包名
            uu.putOpt(KEY_UU_APP_PACKAGE_NAME, config.packet);
            //版本号
            uu.putOpt(KEY_UU_APP_VERSION, config.version);
            //渠道
            uu.putOpt(KEY_UU_APP_CHANNEL, config.channel);

            uu.putOpt(KEY_UU_ANDROID_VERSION, Build.VERSION.RELEASE);
            uu.putOpt(KEY_UU_SDK_VERSION, String.valueOf(Build.VERSION.SDK_INT));
            uu.putOpt(KEY_UU_DEVICE_BRAND, Build.BRAND);
            uu.putOpt(KEY_UU_DEVICE_MODEL, Build.MODEL);
            uu.putOpt(KEY_UU_DEVICE_LOCALE, Locale.getDefault().toString());

            uu.putOpt(KEY_UU_APP_CODE_VERSION, config.codeVersion);

            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            // Height comes first, then width; for example, a 1080 by 2340 portrait display gives
            // 2340*1080.
            uu.putOpt(KEY_UU_DEVICE_SCREEN, metrics.heightPixels + "*" + metrics.widthPixels);

            if (!TextUtils.isEmpty(extra)) {
                uu.putOpt(KEY_UU_EXTRA, extra);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        byte[] encrypt = AesUtil.encrypt(uu.toString());
        // A null result from encrypt skips the post and leaves the saved extra pending.
        if (encrypt != null) {
            boolean success = NetworkHelper.postGzip(config.uuUploadUrl, encrypt);
            if (success) {
                if (config.debug) {
                    Log.d(TAG, "upload uu success.");
                }
                // Because the extra is cleared only here, a failed post keeps it saved for a later
                // uploadPendingUu retry.
                StatisticPrefs.setUuExtra(context, "");
            } else {
                if (config.debug) {
                    Log.d(TAG, "upload uu failed.");
                }
            }
        }
    }
}
