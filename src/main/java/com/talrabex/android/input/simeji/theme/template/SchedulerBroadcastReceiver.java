/*
 * Flushes collected statistics when the alarm action GlobalExtApk.AlarmReceiver arrives, passing
 * false to StatisticLogger.flushStatistics; it ignores any other action.
 */
package com.talrabex.android.input.simeji.theme.template;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talrabex.android.input.simeji.theme.statistics.StatisticLogger;

public class SchedulerBroadcastReceiver extends BroadcastReceiver {
    private void flushStatistics(Context context) {
        StatisticLogger.flushStatistics(context, false);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("GlobalExtApk.AlarmReceiver".equals(intent.getAction())) {
            // The application context outlives this onReceive call, unlike the receiver's context.
            flushStatistics(context.getApplicationContext());
        }
    }
}
