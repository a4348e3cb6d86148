/*
 * Logs the install source from the install-referrer broadcast: event 200005 carries the referrer
 * extra, or "organic" when that extra is missing or empty.
 */
package com.talrabex.android.input.simeji.theme.template;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.talrabex.android.input.simeji.theme.statistics.StatisticLogger;

public class GooglePlayInstallBroadcastReceiver extends BroadcastReceiver {
    public static String TAG = "GPInstallReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            String refer = intent.getStringExtra("referrer");
            // Other actions are ignored; the referrer is read before this check but only used
            // inside it.
            if (intent.getAction().equals("com.android.vending.INSTALL_REFERRER")) {
                if (!TextUtils.isEmpty(refer)) {
                    StatisticLogger.logIdWithExtra(200005, refer);
                } else {
                    StatisticLogger.logIdWithExtra(200005, "organic");
                }
            }
        }
    }
}
