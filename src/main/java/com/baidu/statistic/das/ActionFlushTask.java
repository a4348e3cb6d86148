/*
 * Runs ActionStatistics.sendCachedFiles for the stored context, then clears
 * ActionStatistics.sending in a finally block so the flag resets even when sending throws.
 */
package com.baidu.statistic.das;

import android.content.Context;

final class ActionFlushTask implements Runnable {
    final Context context;

    ActionFlushTask(Context context) {
        this.context = context;
    }
    @Override
    public void run() {
        try {
            ActionStatistics.sendCachedFiles(context);
        } finally {
            ActionStatistics.sending = false;
        }
    }
}
