/*
 * Routes statistic events to StatisticReceiver as intents, sent one at a time or as JSON batches.
 * startStatistic and stopStatistic keep a shared count of active users. While the count is
 * positive, events queue into one shared JSONArray. The queue is sent when the count returns to
 * zero, when the batch reaches 100, or when flushStatistics runs, which also triggers a send
 * broadcast when forced or when the network is available.
 */
package com.talrabex.android.input.simeji.theme.statistics;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.talrabex.android.input.simeji.theme.App;
import com.baidu.download.core.NetworkHelper;
import com.baidu.statistic.das.ActionStatistics;
import com.baidu.statistic.das.StatisticReceiver;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONArray;
import org.json.JSONObject;

public class StatisticLogger {

    /**
     * Guards pendingBatch; because it is reentrant, queueStatistic can call flushBatch while
     * already holding it.
     */
    private static final ReentrantLock lock = new ReentrantLock();
    private static final AtomicInteger activeCount = new AtomicInteger();
    /**
     * Null when nothing is queued; it is created by the first queued event and swapped out by
     * flushBatch.
     */
    private static JSONArray pendingBatch;

	public static void startStatistic() {
        activeCount.incrementAndGet();
	}

	public static void logId(int id) {
        logIdWithExtra(id, null);
	}

    public static void logIdWithExtra(int id, String extra) {
        // Ids below 100000 are dropped without any notice.
        if (id < 100000) {
            return;
        }

        // While a screen is active, events are batched; otherwise they are sent one by one.
        if (isActive()) {
            queueStatistic(id, extra);
        } else {
            sendStatisticImmediately(id, extra);
        }
    }

    public static void sendStatisticBroadcast(Context context) {
        Intent intent = new Intent("com.baidu.simeji.common.push.SEND_ACTION_STATISTIC");
        StatisticReceiver.handleIntent(context, intent);
    }

    public static void flushStatistics(Context context, boolean force) {
        flushBatch();
        if (force || NetworkHelper.isNetworkAvailable(context)) {
            sendStatisticBroadcast(context);
        }
    }

    private static void sendBatch(JSONArray batch) {
        Intent intent = new Intent("com.baidu.simeji.common.push.ACTION.WRITE_BATCH_STATISTIC");
        intent.putExtra("statistic_extra", batch.toString());
        StatisticReceiver.handleIntent(App.instance, intent);
    }

	public static void stopStatistic() {
        // Only the call that brings the count to exactly zero flushes; further unmatched calls
        // push it below zero and flush nothing.
        if (activeCount.decrementAndGet() == 0) {
            flushBatch();
        }
	}

    private static boolean shouldIgnoreTime(int id) {
        return false;
    }

    private static void queueStatistic(int id, String extra) {
        JSONObject json = ActionStatistics.buildActionJson(id, extra, shouldIgnoreTime(id));
        if (json == null) {
            return;
        }

        lock.lock();
        try {
            // The full batch is sent before the new event is added, so the 101st event starts the
            // next batch.
            if (pendingBatch != null && pendingBatch.length() >= 100) {
                flushBatch();
            }

            if (pendingBatch == null) {
                pendingBatch = new JSONArray();
            }

            pendingBatch.put(json);
        } finally {
            lock.unlock();
        }
    }

    private static void flushBatch() {
        JSONArray pending = null;
        lock.lock();
        // Takes and clears the queue under the lock, then sends it after unlocking so other
        // threads wait only for the swap; when called from queueStatistic, the outer lock is still
        // held during the send.
        pending = pendingBatch;
        pendingBatch = null;
        lock.unlock();

        if (pending != null) {
            sendBatch(pending);
        }
    }

    public static void sendStatisticImmediately(int id, String extra) {
        Intent intent = new Intent("com.baidu.simeji.common.push.ACTION.WRITE_STATISTIC");
        intent.putExtra("statistic_id", id);
        if (!TextUtils.isEmpty(extra)) {
            intent.putExtra("statistic_extra", extra);
        }
        if (shouldIgnoreTime(id)) {
            intent.putExtra("ignore_time", true);
        }
        StatisticReceiver.handleIntent(App.instance, intent);
    }

    private static boolean isActive() {
        return activeCount.get() > 0;
    }
}
