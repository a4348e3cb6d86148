/*
 * Reacts to a package broadcast by checking whether the installed package matches the one
 * ThemeManager tracks with status 2. On a match it logs event 200005 with this app's package name
 * and clears ThemeManager's state.
 */
package com.talrabex.android.input.simeji.theme.template;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.talrabex.android.input.simeji.theme.statistics.StatisticLogger;

public class AppInstallReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // The data URI's scheme-specific part carries the package name.
        String packageName = intent.getData().getSchemeSpecificPart();
        DownloadInfo info = ThemeManager.getInstance().getInfo();
        if (info != null && info.status == 2) {
            String downloadPackageName = info.packageName;
            if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(downloadPackageName) && packageName.equals(downloadPackageName)) {
                StatisticLogger.logIdWithExtra(200005, context.getPackageName());
                ThemeManager.getInstance().clear();
            }
        }
    }
}
