/*
 * Robolectric tests of the download engine through NetworkHelper against StandInServer: resuming a
 * partial .temp file, three tries before failure, cancelling a queued task, re-adding a finished
 * task, checksum checks and the gzip and JSON posts. request() builds each download with leftover
 * files cleared, and the tests wait by polling events, which the shared listener fills in call
 * order.
 */
package com.baidu.download.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.baidu.cache.Md5Util;
import com.baidu.cache.TaskExecutor;
import com.talrabex.android.input.simeji.theme.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import servers.StandInServer;

/** The download engine through NetworkHelper, with the server stand-in serving redfire.apk (65536 bytes). */
@RunWith(RobolectricTestRunner.class)
public class NetworkHelperTest {
    static final File APK = new File("stubs/data/files/redfire.apk");
    /**
     * Progress is logged as a truncated whole percent, so 67.3 is stored as 67.
     */
    final List<String> events = new ArrayList<>();
    final DownloadListener listener = new DownloadListener() { // held here: the request keeps it weakly
        public void onStart(DownloadRequest r) { events.add("start"); }
        public void onProgress(DownloadRequest r, double p) { events.add("progress " + (int) p); }
        public void onSuccess(DownloadRequest r) { events.add("success"); }
        public void onFailure(DownloadRequest r) { events.add("failure"); }
        public void onCancel(DownloadRequest r) { events.add("cancel"); }
    };

    @Before
    public void setUp() {
        StandInServer.start();
    }

    private DownloadRequest request(String name) {
        DownloadRequest request = new DownloadRequest(null, listener);
        request.url = "https://skins.example/files/redfire.apk";
        request.path = new File(RuntimeEnvironment.getApplication().getCacheDir(), name).getPath();
        // Both the target and its .temp part are removed so that an earlier run cannot supply
        // bytes.
        new File(request.path).delete();
        new File(request.path + ".temp").delete();
        return request;
    }

    private void awaitEvent(String event) {
        // Up to 100 rounds of Host.settle(100), about 10 s of looper time; the assertion message
        // shows what did arrive.
        for (int i = 0; i < 100 && !events.contains(event); i++) Host.settle(100);
        assertTrue(events.toString(), events.contains(event));
    }

    @Test
    public void partFileIsContinuedWithRange() throws Exception {
        DownloadRequest request = request("part.apk");
        byte[] whole = Files.readAllBytes(APK.toPath());
        Files.write(new File(request.path + ".temp").toPath(), Arrays.copyOf(whole, 40000));
        assertTrue(NetworkHelper.addTask(request));
        awaitEvent("success");
        // Traced: the first chunk after the 40000-byte part gives 44096 / 65536, about 0.673,
        // logged as 67, so counting continued from the part.
        assertEquals(Arrays.asList("start", "progress 0", "progress 67"), events.subList(0, 3)); // (40000 + 4096) / 65536
        assertArrayEquals(whole, Files.readAllBytes(new File(request.path).toPath()));
        // On success the complete file sits at path and no .temp is left.
        assertFalse(new File(request.path + ".temp").exists());
    }

    @Test
    public void failingDownloadIsTriedThreeTimesThenFails() {
        // Reset in finally so a failed assertion cannot leave the server failing for later tests.
        StandInServer.setFailing(true);
        try {
            DownloadRequest request = request("failing.apk");
            NetworkHelper.addTask(request);
            awaitEvent("failure");
            // Each attempt logs progress 0 once, so three of them count three attempts.
            assertEquals(3, Collections.frequency(events, "progress 0"));
            assertFalse(new File(request.path).exists());
        } finally {
            StandInServer.setFailing(false);
        }
    }

    @Test
    public void removeTaskCancelsItAndDeletesItsTempFile() throws Exception {
        CountDownLatch hold = new CountDownLatch(1);
        TaskExecutor.getInstance().submit(() -> { // keeps the single background thread busy, so the task waits its turn
            try { hold.await(); } catch (InterruptedException e) { }
        }, false);
        DownloadRequest request = request("removed.apk");
        // A 1000-byte part that the removal is expected to delete.
        Files.write(new File(request.path + ".temp").toPath(), new byte[1000]);
        NetworkHelper.addTask(request);
        // removeTask succeeds while the task still waits behind the held thread.
        assertTrue(NetworkHelper.removeTask(request));
        hold.countDown();
        awaitEvent("cancel");
        // Extra time for the cancelled task to finish before the files are checked.
        Host.settle(500);
        assertFalse(new File(request.path + ".temp").exists());
        assertFalse(new File(request.path).exists());
        assertFalse(events.contains("progress 0"));
    }

    @Test
    public void aFinishedTaskWithoutListenerCanBeAddedAgain() {
        DownloadRequest request = request("quiet.apk");
        request.listener = null;
        assertTrue(NetworkHelper.addTask(request));
        // Without a listener no events arrive, so the finished file is polled for instead.
        for (int i = 0; i < 100 && !new File(request.path).exists(); i++) Host.settle(100);
        // Lets the task finish after the file appears, before it is added again.
        Host.settle(500);
        assertEquals(65536, new File(request.path).length());
        assertTrue(NetworkHelper.addTask(request));
    }

    @Test
    public void gzipAndJsonPostsSendTheirBodies() {
        // postGzip reports success as a boolean, while postJson returns the reply text.
        assertTrue(NetworkHelper.postGzip("https://report.example/report/uu", "{\"Cha\":\"gp\"}".getBytes()));
        assertEquals("ok", NetworkHelper.postJson("https://report.example/report/json", "{\"a\":1}"));
        List<String> reports = StandInServer.reports();
        assertTrue(reports.contains("{\"Cha\":\"gp\"}") && reports.contains("{\"a\":1}"));
    }

    @Test
    public void checksumMismatchKeepsTheFileFromBeingRenamed() {
        DownloadRequest wrong = request("wrong.apk");
        wrong.verifyChecksum = true;
        // The test expects this fixed checksum to make the check fail.
        wrong.checksum = "00000000000000000000000000000000";
        NetworkHelper.addTask(wrong);
        // Progress 100 shows the whole body arrived; the settle gives the check time to run.
        awaitEvent("progress 100");
        Host.settle(500);
        assertFalse(new File(wrong.path).exists());
        // The complete 65536 bytes stay in the part file.
        assertEquals(65536, new File(wrong.path + ".temp").length());
        assertFalse(events.contains("success"));
        assertTrue(events.contains("failure"));
        assertTrue(NetworkHelper.addTask(wrong)); // the failed task is no longer held
        DownloadRequest right = request("right.apk");
        right.verifyChecksum = true;
        right.checksum = Md5Util.getFileMd5(APK);
        NetworkHelper.addTask(right);
        awaitEvent("success");
        assertTrue(new File(right.path).exists());
    }
}
