package com.talrabex.android.input.simeji.theme;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.SystemClock;

import com.talrabex.android.input.simeji.global.theme.blue3dwolf.R;
import com.talrabex.android.input.simeji.theme.ad.AdUtils;
import com.talrabex.android.input.simeji.theme.util.DeviceUtils;
import com.baidu.download.core.f;
import com.baidu.statistic.das.e;
import com.duapps.ad.base.a_2;

public class App extends Application {
    public static App instance;

    private void initAdConfig() {
        if (!AdUtils.isResourceEmpty(this, R.string.mbl_pid)) {
            a_2.a(this, buildAdConfig());
        }
    }

    private String buildAdConfig() {
        return "{\"native\": [{\"pid\":\"" + getString(R.string.mbl_pid) + "\",\"fbids\":[\""
                + getString(R.string.fb_pid_interstitial) + "\"]}],\"list\": [{\"pid\": \"\",\"fbids\":\"\"}]}";
    }

    private void initAnalytics() {
        f config = new f();
        config.a = this;
        config.d = false;
        config.b = DeviceUtils.getUuid(this);
        config.c = "traffic";
        config.e = 2;
        com.baidu.a.a.a.a_2.a(config);
    }

    private void initFresco() {
        com.facebook.drawee.a.a.a_2.a(this);
    }

    public void reportStatistics() {
        e cb = new e();
        cb.a(DeviceUtils.getUuid(this)).f("v1.0").e("com.talrabex.android.input.simeji.global.theme.blue3dwolf").a(com.baidu.a.a.c.g.a()).a(false).b("").c("https://report.example/report/c/themeEn/android/KaomojiMSG?ty=act&enc=4&bt=1").d("ext_apk_2_0").g("10");
        com.baidu.a.a.b.f.a(cb.a());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        this.initAnalytics();
        this.initFresco();
        this.reportStatistics();
        PendingIntent pi = PendingIntent.getBroadcast(this, 0, new Intent("GlobalExtApk.AlarmReceiver"), 134217728);
        AlarmManager am = (AlarmManager) this.getSystemService("alarm");
        am.cancel(pi);
        am.setRepeating(2, SystemClock.elapsedRealtime(), 7200000L, pi);
        this.initAdConfig();
    }
}
