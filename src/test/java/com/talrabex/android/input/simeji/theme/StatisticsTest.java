/*
 * Tests of the statistics pipeline. Ids logged through StatisticLogger or StatisticReceiver are
 * written to das_action_file.data, batched while a screen is started, and uploaded as reports that
 * StandInServer collects. The static helpers work as a unit: reset clears static state and returns
 * a report baseline, drain waits on the TaskExecutor queue, and uploaded joins the reports
 * received after a baseline. SplashAdTest uses the same helpers, so its uploads are read the same
 * way.
 */
package com.talrabex.android.input.simeji.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.baidu.cache.FileUtils;
import com.baidu.cache.TaskExecutor;
import com.baidu.statistic.das.StatisticPrefs;
import com.baidu.statistic.das.StatisticReceiver;
import com.talrabex.android.input.simeji.theme.ads.manager.AdManager;
import com.talrabex.android.input.simeji.theme.statistics.StatisticLogger;
import com.talrabex.android.input.simeji.theme.template.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import servers.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {
    private Application app;
    /**
     * The report count at setUp. uploaded() reads only reports received after it.
     */
    private int before;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        before = reset();
    }

    /** Starts the stand-in and clears the app's static state that outlives a test in this JVM (no screen started,
     * no batch, no ad manager kept); returns the number of reports received so far. */
    static int reset() throws Exception {
        StandInServer.start();
        // These are private static fields, so field.get(null) and field.set(null, ...) act on the
        // class itself, with no instance.
        Field field = StatisticLogger.class.getDeclaredField("activeCount");
        field.setAccessible(true);
        ((AtomicInteger) field.get(null)).set(0);
        field = StatisticLogger.class.getDeclaredField("pendingBatch");
        field.setAccessible(true);
        field.set(null, null);
        AdManager.getInstance(RuntimeEnvironment.getApplication()).release();
        // Lets work already queued finish before the baseline is taken, so its reports aren't
        // counted as the next test's.
        drain();
        return StandInServer.reports().size();
    }

    /** Waits for the statistics' background tasks (one thread, in order) to finish. */
    static void drain() throws Exception {
        // An empty task placed at the end of the queue. Once get returns, every task queued before
        // it has run. If it doesn't finish within 20 s, get throws TimeoutException and the test
        // fails.
        FutureTask<Void> done = new FutureTask<>(() -> null);
        TaskExecutor.getInstance().execute(done);
        done.get(20, TimeUnit.SECONDS);
    }

    /** The reports the stand-in received since the given count, one string. */
    static String uploaded(int before) throws Exception {
        drain();
        List<String> all = StandInServer.reports();
        // Gives "" when nothing new arrived, which the tests compare against directly.
        return String.join("\n", all.subList(before, all.size()));
    }

    String uploaded() throws Exception {
        return uploaded(before);
    }

    static int count(String text, String part) {
        // Pattern.quote makes the braces and quotes literal, and the -1 limit keeps trailing empty
        // parts, so a match at the end still counts. For example, count("a,b,", ",") splits into
        // ["a","b",""] and gives 3 - 1 = 2, while empty text gives 0. Overlapping matches are not
        // counted.
        return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }

    /** The records now in the action file. */
    int written() {
        String content = FileUtils.readFile(app.getFileStreamPath("das_action_file.data").getPath());
        // Records are separated by tabs, so "x\ty" counts 2. A missing file reads as null and
        // counts 0.
        return content == null ? 0 : content.split("\t").length;
    }

    @Test
    public void theAppsStatisticsAreWrittenAndUploaded() throws Exception {
        Host.keyboard("default", 800);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).create().start().postCreate(null).resume().visible();
        Host.settle(2000);
        main.pause().stop().destroy();
        drain();
        // Forced, because the upload time set by other runs may keep an unforced flush from
        // sending.
        StatisticLogger.flushStatistics(app, true); // what the scheduled flush does; a send still running skips a forced one
        String sent = uploaded();
        assertEquals(1, count(sent, "{\"i\":100001,"));   // the splash's own id
        assertEquals(1, count(sent, "{\"i\":300107,"));   // the splash ad's request
        assertEquals(1, count(sent, "{\"i\":300108,"));   // the splash ad received
        assertTrue(sent.contains("\"packet\":\"com.talrabex.android.input.simeji.global.theme.blue3dwolf\",\"version\":\"v1.0\",\"CodeVersion\":\"10\""));
        // After an upload, the action file is empty again.
        assertEquals(0, written());
    }

    @Test
    public void idsAreBatchedWhileAScreenIsStartedAndArchivedBySizeOrForce() throws Exception {
        // Trace: 99999 is never written or sent, and 150001 is written at once (1). After
        // startStatistic, 100 ids of 150002 stay in the batch (still 1). The 101st writes those
        // 100 (101) and stays pending itself. stopStatistic then writes it (102).
        StatisticPrefs.setLastUploadTime(app, System.currentTimeMillis()); // uploaded lately: nothing is sent unforced
        StatisticLogger.logId(99999);
        assertEquals(0, written());
        StatisticLogger.logId(150001);
        assertEquals(1, written());
        StatisticLogger.startStatistic();
        for (int i = 0; i < 100; i++) {
            StatisticLogger.logId(150002);
        }
        assertEquals(1, written());
        StatisticLogger.logId(150002);
        assertEquals(101, written());
        StatisticLogger.stopStatistic();
        assertEquals(102, written());
        assertEquals("", uploaded());

        StatisticLogger.flushStatistics(app, true);
        String sent = uploaded();
        assertEquals(1, count(sent, "{\"i\":150001,"));
        assertEquals(101, count(sent, "{\"i\":150002,"));
        assertEquals(0, count(sent, "99999"));
        assertEquals(0, written());

        // A string of 2000 'x' characters: new char[2000] starts filled with '\0', which replace
        // swaps for 'x'.
        String big = new String(new char[2000]).replace('\0', 'x');
        for (int i = 0; i < 25; i++) {
            StatisticLogger.logIdWithExtra(150003, big);
        }
        // Twenty-five records of about 2000 characters each are enough to trigger an upload by
        // size, with no forced flush.
        int archived = count(uploaded(), "{\"i\":150003,");
        assertTrue(archived > 0);
        // Each record is either uploaded or still in the file: none is lost and none is counted
        // twice.
        assertEquals(25, archived + written());
    }

    @Test
    public void timeIgnoringIdsAreCountedOrCollected() throws Exception {
        StatisticPrefs.setLastUploadTime(app, System.currentTimeMillis());
        // Each of the two ids receives the values "a" then "b", with ignore_time set.
        for (String value : new String[]{"a", "b"}) {
            for (int id : new int[]{150004, 200004}) {
                Intent intent = new Intent("com.baidu.simeji.common.push.ACTION.WRITE_STATISTIC");
                intent.putExtra("statistic_id", id);
                intent.putExtra("statistic_extra", value);
                intent.putExtra("ignore_time", true);
                StatisticReceiver.handleIntent(app, intent);
            }
        }
        // Lets any task that handleIntent queued finish before the forced flush.
        drain();
        StatisticLogger.flushStatistics(app, true);
        String sent = uploaded();
        // The two 150004 records became one record whose value is their count, "2". The next
        // assertion shows that another record carries both values, in send order, as an escaped
        // JSON array.
        assertTrue(sent, sent.matches("(?s).*\\{\"i\":150004,\"tm\":\\d+,\"v\":\"2\"}.*"));
        assertTrue(sent, sent.contains(",\"v\":\"[\\\"a\\\",\\\"b\\\"]\"}"));
    }

    @Test
    public void theAlarmIsScheduledAndFlushesTheReferrerStatistics() throws Exception {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // An alarm is already scheduled before the test does anything. It repeats every 7,200,000
        // ms, which is two hours.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.getType());
        assertEquals(7200000L, alarm.getIntervalMs());
        StatisticPrefs.setLastUploadTime(app, System.currentTimeMillis());
        Host.keyboard("absent", 0);

        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=wolf"));
        // A referrer broadcast with no referrer extra is recorded as "organic", as the last
        // assertions show.
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER"));
        // Robolectric delivers these broadcasts only when the main looper runs. Both are written
        // (2), but neither is sent.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, written());
        assertEquals("", uploaded());

        // Fires the alarm's PendingIntent as the system would. The idle then delivers it, and the
        // flush uploads both records and empties the file.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        String sent = uploaded();
        assertTrue(sent, sent.contains("{\"i\":200005,\"tm\":") && sent.contains(",\"v\":\"utm_source=wolf\"}"));
        assertTrue(sent, sent.contains(",\"v\":\"organic\"}"));
        assertEquals(0, written());
    }
}
