/*
 * Sets up process-wide services when the application starts: a download and network config keyed
 * by the user id, the Fresco image pipeline, the statistics reporter, and a repeating wakeup
 * alarm. The ad network is set up last, and only when an ad placement id is configured. onCreate
 * runs these steps in a fixed order and stores the instance in a static field so other code can
 * reach the application object. The download config and the statistics builder both take the same
 * user id from PackageUtils.
 */
package com.talrabex.android.input.simeji.theme;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.talrabex.android.input.simeji.global.theme.blue3dwolf.R;
import com.talrabex.android.input.simeji.theme.ad.AdUtils;
import com.talrabex.android.input.simeji.theme.util.PackageUtils;
import com.baidu.download.core.DownloadConfig;
import com.baidu.download.core.NetworkHelper;
import com.baidu.statistic.das.StatisticConfigBuilder;
import com.baidu.statistic.das.StatisticPrefs;
import com.baidu.cache.TaskExecutor;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.duapps.ad.base.DuAdNetwork;

public class App extends Application {
    /**
     * Assigned at the start of onCreate, so it is null until the application has been created.
     */
    public static App instance;

    private void initAdConfig() {
        // Ad network setup is skipped entirely when AdUtils reports the mbl_pid resource as empty.
        if (!AdUtils.isResourceEmpty(this, R.string.mbl_pid)) {
            DuAdNetwork.init(this, buildAdConfig());
        }
    }

    private String buildAdConfig() {
        // Resource values are spliced in as they are, giving one native entry that pairs the
        // mbl_pid placement with a single fbids element, plus a fixed list entry.
        return "{\"native\": [{\"pid\":\"" + getString(R.string.mbl_pid) + "\",\"fbids\":[\""
                + getString(R.string.fb_pid_interstitial) + "\"]}],\"list\": [{\"pid\": \"\",\"fbids\":\"\"}]}";
    }

    private void initAnalytics() {
        DownloadConfig config = new DownloadConfig();
        config.context = this;
        config.debug = false;
        config.name = PackageUtils.getUserId(this);
        config.userAgent = "traffic";
        config.maxRetries = 2;
        NetworkHelper.setConfig(config);
    }

    private void initFresco() {
        Fresco.initialize(this);
    }

    public void reportStatistics() {
        StatisticConfigBuilder cb = new StatisticConfigBuilder();
        cb.setUuid(PackageUtils.getUserId(this)).setVersion("v1.0").setPacket("com.talrabex.android.input.simeji.global.theme.blue3dwolf").setExecutor(TaskExecutor.getInstance()).setDebug(false).setUuUploadUrl("").setActionUploadUrl("https://report.example/report/c/themeEn/android/KaomojiMSG?ty=act&enc=4&bt=1").setProjectName("ext_apk_2_0").setCodeVersion("10");
        StatisticPrefs.init(cb.build());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        this.initAnalytics();
        this.initFresco();
        this.reportStatistics();
        // The same action and request code on every launch resolve to the same PendingIntent,
        // which lets cancel remove an alarm scheduled by an earlier start.
        PendingIntent pi = PendingIntent.getBroadcast(this, 0, new Intent("GlobalExtApk.AlarmReceiver"), PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);
        am.cancel(pi);
        // Fires once right away and then every 7,200,000 ms (two hours) of elapsed time since
        // boot, waking the device if it is asleep.
        am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime(), 7200000L, pi);
        this.initAdConfig();
    }
}
