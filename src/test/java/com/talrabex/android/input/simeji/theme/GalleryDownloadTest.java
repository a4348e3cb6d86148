/*
 * Robolectric tests of the Themes gallery in MainActivity: an installed theme is applied unless
 * older than the list says, a store item opens its store page, a downloadable item fetches its APK
 * and asks to install it, and failed, left or installed downloads update the ThemeManager record.
 * Each test starts the activity with startMain, finds items by their click tag and waits with
 * await, which lets main-looper time pass while the app's threads answer; install and packageAdded
 * act for the package manager.
 */
package com.talrabex.android.input.simeji.theme;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talrabex.android.input.simeji.global.theme.blue3dwolf.R;
import com.talrabex.android.input.simeji.theme.components.PagedItemComponent;
import com.talrabex.android.input.simeji.theme.statistics.StatisticLogger;
import com.talrabex.android.input.simeji.theme.template.ApplyingDialog;
import com.talrabex.android.input.simeji.theme.template.MainActivity;
import com.talrabex.android.input.simeji.theme.template.ResumeDownloadDialog;
import com.talrabex.android.input.simeji.theme.template.ThemeApplyDialog;
import com.talrabex.android.input.simeji.theme.template.ThemeManager;
import com.talrabex.android.input.simeji.theme.util.PreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.function.BooleanSupplier;

import servers.StandInServer;

/** Issue 4: the gallery items' actions (apply, store page, APK download and install) and the privacy link. */
@RunWith(RobolectricTestRunner.class)
public class GalleryDownloadTest {
    /**
     * Package prefix shared by the theme apps in the list and by this app itself.
     */
    static final String P = "com.talrabex.android.input.simeji.global.theme.";
    ActivityController<MainActivity> controller;
    Activity main;

    @Before
    public void setUp() {
        StandInServer.start();
        Host.keyboard("default", 800);
        ThemeManager.getInstance().clear(); // the manager and the picked package outlive a test (one JVM)
        PagedItemComponent.pendingPackage = null;
    }

    @After
    public void tearDown() {
        // Reset after each test so a failing server set by one test does not reach the next.
        StandInServer.setFailing(false);
    }

    private void startMain() {
        // Runs the full lifecycle up to visible, then two seconds of looper time for the list to
        // load.
        controller = Robolectric.buildActivity(MainActivity.class).create().start().postCreate(null).resume().visible();
        main = controller.get();
        Host.settle(2000);
        while (shadowOf(main).getNextStartedActivity() != null) { } // the storage permission request
    }

    /** The Themes tab's view of item i (Red Fire 0, Purple Galaxy 1, Golden Lion 2, Neon City 3). */
    private View item(int i) {
        // Depth-first search of the list's view tree for the view whose click tag equals i; null
        // when no such row exists yet.
        return find(main.findViewById(R.id.gallery_list), i);
    }

    private static View find(View v, int i) {
        // Integer.valueOf(i).equals handles a null or non-Integer tag without a cast.
        if (Integer.valueOf(i).equals(v.getTag(R.id.tag_item_click))) return v;
        for (int c = 0; v instanceof ViewGroup && c < ((ViewGroup) v).getChildCount(); c++) {
            View found = find(((ViewGroup) v).getChildAt(c), i);
            if (found != null) return found;
        }
        return null;
    }

    private static boolean await(BooleanSupplier done) {
        // At most 100 rounds of Host.settle(100), about 10 s of looper time; the final check is
        // returned so the caller can assert on it.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) Host.settle(100);
        return done.getAsBoolean();
    }

    private static void install(String pkg, int version) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionCode = version;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.dataDir = new File(RuntimeEnvironment.getApplication().getCacheDir(), pkg).getPath();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** PACKAGE_ADDED as the system delivers it to the manifest's receiver (Robolectric's filter lacks the data scheme). */
    private static void packageAdded(String pkg) {
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg));
        for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            // Each registered receiver whose filter has the action gets the intent directly,
            // bypassing the filter's data-scheme check.
            if (w.intentFilter.hasAction(added.getAction())) w.broadcastReceiver.onReceive(w.context, added);
        }
    }

    private static Intent started(Activity a) {
        // Waits for an activity start, then takes it off the queue so the next call sees the
        // following one.
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    /** Taps Red Fire (not installed, download_type 1) and Download; returns the download dialog. */
    private ThemeApplyDialog tapDownload() {
        item(0).performClick();
        ThemeApplyDialog dialog = (ThemeApplyDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.action_download).performClick();
        return dialog;
    }

    @Test
    public void installedItemGoesToTheApplyActionUnlessOlderThanTheListSays() throws Exception {
        startMain();
        install(P + "redfire", 4); // installed after the list loaded, older than apk_version 5
        item(0).performClick();
        // So the older install gets the download dialog and nothing is marked pending.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ThemeApplyDialog);
        assertNull(PagedItemComponent.pendingPackage);
        ShadowDialog.getLatestDialog().dismiss();
        install(P + "redfire", 5);
        Thread.sleep(1000); // a user's tap, not a rapid repeat of another test's (ClickThrottle, one JVM)
        item(0).performClick();
        // With version 5 the click applies the theme: the package is marked pending, an applying
        // dialog shows and a broadcast goes to the keyboard with the theme package in its bundle.
        assertEquals(P + "redfire", PagedItemComponent.pendingPackage);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ApplyingDialog);
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The newest broadcast is taken as the apply request.
        Intent apply = sent.get(sent.size() - 1);
        assertEquals(Host.KEYBOARD, apply.getPackage());
        assertEquals(P + "redfire", apply.getBundleExtra("bundle").getString("theme_extpackage"));
    }

    @Test
    public void storeItemOpensItsStorePageWithReferrer() {
        startMain();
        item(1).performClick();
        Intent store = started(main);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store link carries this app's own package as the referrer.
        assertEquals("https://play.google.com/store/apps/details?id=" + P + "purplegalaxy&referrer=" + P + "blue3dwolf", store.getDataString());
    }

    @Test
    public void downloadFetchesTheApkAndAsksToInstallIt() throws Exception {
        startMain();
        item(0).performClick();
        ThemeApplyDialog dialog = (ThemeApplyDialog) ShadowDialog.getLatestDialog();
        assertEquals("Red Fire", ((TextView) dialog.findViewById(R.id.apk_name)).getText().toString());
        // The preview loads in the background, so it is awaited.
        assertTrue(await(() -> ((ImageView) dialog.findViewById(R.id.preview_img)).getDrawable() != null));
        View button = dialog.findViewById(R.id.action_download);
        button.performClick();
        // The button is disabled while the download runs.
        assertFalse(button.isClickable());
        dialog.findViewById(R.id.action_close).performClick(); // ignored while downloading
        assertTrue(dialog.isShowing());
        // Waits for the install activity, which follows the finished download.
        Intent install = started(main);
        assertEquals(100, ((ProgressBar) dialog.findViewById(R.id.progressBar)).getProgress());
        String path = ThemeManager.getInstance().getInfo().localPath;
        assertEquals(Uri.fromFile(new File(path)), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/data/files/redfire.apk")), Files.readAllBytes(Paths.get(path)));
        // Status 2 is expected after the download, both in memory and in the saved preferences
        // JSON.
        assertEquals(2, ThemeManager.getInstance().getInfo().status);
        assertTrue(PreferenceUtils.getString(main, "sp_key_dm_meta_data", "").contains("\"dm_key_status\":2"));
    }

    @Test
    public void failedDownloadShowsToastAndCloseClearsTheRecord() {
        startMain();
        // Set after startMain, so only what follows runs against a failing server.
        StandInServer.setFailing(true);
        ThemeApplyDialog dialog = tapDownload();
        View button = dialog.findViewById(R.id.action_download);
        // The button turns clickable again once the download has failed.
        assertTrue(await(() -> button.isClickable()));
        assertEquals("Download failed, please try again.", ShadowToast.getTextOfLatestToast());
        // The failed download stays recorded until close clears it.
        assertTrue(ThemeManager.getInstance().hasPendingDownload());
        dialog.findViewById(R.id.action_close).performClick();
        assertFalse(dialog.isShowing());
        // Closing the failed dialog deletes the record.
        assertNull(ThemeManager.getInstance().getInfo());
    }

    /** Download started, then the screen is left before it ends: the record stays, not installed. */
    private ResumeDownloadDialog leaveUnfinished() {
        startMain();
        tapDownload();
        // Leaving the screen mid-download; the record is expected to reach status 1.
        controller.pause().stop();
        assertTrue(await(() -> ThemeManager.getInstance().getInfo().status == 1));
        // Coming back with the record unfinished brings up the resume dialog.
        controller.start().resume();
        Dialog resume = ShadowDialog.getLatestDialog();
        assertEquals("Red Fire was not fully downloaded. Resume the download?",
                ((TextView) resume.findViewById(R.id.resume_text)).getText().toString());
        return (ResumeDownloadDialog) resume;
    }

    @Test
    public void unfinishedDownloadResumesIntoTheDownloadDialog() {
        leaveUnfinished().findViewById(R.id.resume).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ThemeApplyDialog && dialog.isShowing());
        assertEquals("Red Fire", ((TextView) dialog.findViewById(R.id.apk_name)).getText().toString());
        // The resumed download runs through to the install request and status 2.
        assertEquals("application/vnd.android.package-archive", started(main).getType());
        assertEquals(2, ThemeManager.getInstance().getInfo().status);
    }

    @Test
    public void unfinishedDownloadCancelClearsTheRecord() {
        Dialog resume = leaveUnfinished();
        resume.findViewById(R.id.cancel).performClick();
        assertFalse(resume.isShowing());
        assertNull(ThemeManager.getInstance().getInfo());
        // The saved record is written as an empty string, distinct from the null default of an
        // absent key.
        assertEquals("", PreferenceUtils.getString(main, "sp_key_dm_meta_data", null));
    }

    private static long installLogs() {
        // Counts the server's reports that contain this marker, so a test compares before and
        // after.
        return StandInServer.reports().stream().filter(r -> r.contains("\"i\":200005")).count();
    }

    @Test
    public void installedBroadcastClearsTheDownloadedRecordAndLogsIt() {
        // Baseline taken first so that reports from earlier tests are not counted.
        long logged = installLogs();
        startMain();
        tapDownload();
        started(main);
        packageAdded(P + "goldenlion");
        assertEquals(2, ThemeManager.getInstance().getInfo().status); // another package: kept
        // The downloaded package's own broadcast clears the record.
        packageAdded(P + "redfire");
        assertNull(ThemeManager.getInstance().getInfo());
        controller.pause().stop();
        // a forced send is skipped while another send runs, so send until the report arrives
        assertTrue(await(() -> { StatisticLogger.flushStatistics(main, true); return installLogs() > logged; }));
    }

    @Test
    public void privacyLinkOpensThePrivacyPage() {
        startMain();
        // The privacy link sits on the main screen, outside any dialog.
        main.findViewById(R.id.guide_privacy).performClick();
        Intent page = started(main);
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://skins.example/privacy.html", page.getDataString());
    }
}
