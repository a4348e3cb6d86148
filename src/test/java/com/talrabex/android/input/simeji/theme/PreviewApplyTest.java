package com.talrabex.android.input.simeji.theme;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.talrabex.android.input.simeji.global.theme.blue3dwolf.R;
import com.talrabex.android.input.simeji.theme.statistics.StatisticLogger;
import com.talrabex.android.input.simeji.theme.template.ApplyingDialog;
import com.talrabex.android.input.simeji.theme.template.InstallPopupDialog;
import com.talrabex.android.input.simeji.theme.template.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import servers.StandInServer;

/** Jobs 1-3 of issue 5: the header's preview button by device state, the install popup, the keyboard's answer. */
@RunWith(RobolectricTestRunner.class)
public class PreviewApplyTest {
    /**
     * Action of the broadcast that carries a theme to the keyboard; applyBroadcasts() keeps only
     * the application's sent broadcasts with this action.
     */
    static final String APPLY = "com.talrabex.android.input.simeji.grobal.action.apply_theme";
    /**
     * Action the keyboard sends back after applying; the tests broadcast it themselves to play the
     * keyboard's part, and ShareWallpaperTest reuses it.
     */
    static final String ANSWER = "simeji_automatic_filter_action_form_extbrapcast";
    final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Runs before every test so the gallery lists and statistics reports come from a running
        // server.
        StandInServer.start();
    }

    /** Starts the app on the main screen with the keyboard in the given state. */
    static ActivityController<MainActivity> main(String keyboard, int version) throws InterruptedException {
        // Set before the activity is built, so the keyboard state is in place for every lifecycle
        // step that follows.
        Host.keyboard(keyboard, version);
        // postCreate(null) means no saved state; going on to visible() attaches the views to a
        // window, so performClick and focus checks work on them.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).create().start().postCreate(null).resume().visible();
        Host.settle(2000);
        Thread.sleep(1100); // ClickThrottle counts real time
        return main;
    }

    /**
     * Robolectric keeps every broadcast the application sent during the test, so this returns them
     * all in sending order, or an empty list when none matched.
     */
    List<Intent> applyBroadcasts() {
        List<Intent> out = new ArrayList<>();
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if (APPLY.equals(i.getAction())) out.add(i);
        }
        return out;
    }

    /** Taps the header's preview button and returns the install popup it shows, with its button's text. */
    static InstallPopupDialog popup(Activity main, String button) {
        // The click goes through ClickThrottle, so a caller that taps again within about a second
        // must sleep first, as the update test does.
        main.findViewById(R.id.gallery_list_preview_btn).performClick();
        Host.settle(100);
        Dialog popup = ShadowDialog.getLatestDialog();
        // instanceof is false for null, so a missing dialog fails here instead of with a
        // NullPointerException.
        assertTrue(popup instanceof InstallPopupDialog && popup.isShowing());
        // The button's text names the case: "Active Now", "Update Now" or "Download" in the tests
        // below.
        assertEquals(button, ((TextView) popup.findViewById(R.id.action_install)).getText().toString());
        return (InstallPopupDialog) popup;
    }

    /** Stops the screen, which writes its statistics, has the app send them, and returns the server's reports. */
    static String reports(ActivityController<MainActivity> main) {
        // Pause comes before stop, in lifecycle order; stopping is what makes the screen write its
        // statistics.
        main.pause().stop();
        Host.settle(1000);
        // The flush runs after the settle, so the statistics written on stop are already stored
        // and included in the upload.
        StatisticLogger.flushStatistics(main.get(), true);
        Host.settle(1500);
        // Joins every report the server holds, including those from earlier in the test, one per
        // line, so callers can search them with contains().
        return String.join("\n", StandInServer.reports());
    }

    @Test
    public void previewWithDefaultKeyboardSendsTheThemeOnceAndAnimates() throws Exception {
        Activity main = main("default", 800).get();
        main.findViewById(R.id.gallery_list_preview_btn).performClick();
        main.findViewById(R.id.header_view).performClick(); // a rapid second tap is ignored
        Host.settle(100);
        List<Intent> sent = applyBroadcasts();
        // Exactly one broadcast shows that the throttled second tap sent nothing.
        assertEquals(1, sent.size());
        assertEquals(Host.KEYBOARD, sent.get(0).getPackage());
        // All theme details travel in one Bundle extra named "bundle"; theme_version is read as an
        // int, not a string.
        Bundle theme = sent.get(0).getBundleExtra("bundle");
        assertEquals("theme", theme.getString("type"));
        assertEquals(main.getPackageName(), theme.getString("theme_extpackage"));
        assertEquals("blue3dwolf", theme.getString("theme_name"));
        assertEquals("ext_blue3dwolf", theme.getString("theme_id"));
        assertEquals(1, theme.getInt("theme_version"));
        assertEquals("key_blue3dwolf", theme.getString("theme_key"));
        Dialog applying = ShadowDialog.getLatestDialog();
        assertTrue(applying instanceof ApplyingDialog && applying.isShowing());
        // A non-null animation means one was set on the view, not merely that the dialog exists.
        assertNotNull(applying.findViewById(R.id.animation).getAnimation());
    }

    @Test
    public void keyboardNotDefaultGetsTheSwitchPopupWhoseButtonOpensIt() throws Exception {
        // The controller is kept because reports() needs it to stop the screen at the end.
        ActivityController<MainActivity> controller = main("installed", 800);
        Activity main = controller.get();
        InstallPopupDialog popup = popup(main, "Active Now");
        assertTrue(((TextView) popup.findViewById(R.id.text_desc)).getText().toString().contains("Switch to"));
        popup.findViewById(R.id.action_install).performClick();
        // getNextStartedActivity removes the intent it returns, so each later check sees only
        // newer starts.
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(Host.KEYBOARD, open.getComponent().getPackageName());
        // The default of 0 makes a missing extra fail this check.
        assertEquals(11, open.getIntExtra("extra_entry", 0));
        assertEquals("blue3dwolf", open.getBundleExtra("bundle").getString("theme_name"));
        assertFalse(popup.isShowing());
        // the keyboard's answer while it is not the default input method: only the statistic
        app.sendBroadcast(new Intent(ANSWER).putExtra("result", "Applied"));
        Host.settle(100);
        assertNull(ShadowToast.getTextOfLatestToast());
        String reports = reports(controller);
        // The comma after 200002 stops the check from matching a longer id that starts with the
        // same digits.
        assertTrue(reports.contains("\"i\":100010"));
        assertTrue(reports.contains("\"i\":200002,") && reports.contains("\"v\":\"no\""));
    }

    @Test
    public void aPreinstalledSystemKeyboardIsPreferredToTheInstalledOne() throws Exception {
        // A system package whose metadata has pre_install set to true, installed before the screen
        // starts.
        PackageInfo lite = new PackageInfo();
        lite.packageName = "com.example.litekeyboard";
        lite.applicationInfo = new ApplicationInfo();
        lite.applicationInfo.packageName = lite.packageName;
        lite.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
        lite.applicationInfo.metaData = new Bundle();
        lite.applicationInfo.metaData.putBoolean("pre_install", true);
        shadowOf(app.getPackageManager()).installPackage(lite);
        Activity main = main("installed", 800).get();
        popup(main, "Active Now");
        // get(0) also fails the test if the popup path sent no apply broadcast at all.
        assertEquals(lite.packageName, applyBroadcasts().get(0).getPackage());
    }

    @Test
    public void oldOrRemovedKeyboardGetsTheUpdateOrInstallPopupThatOpensTheStore() throws Exception {
        // 600 is below the server's minimum of 700, so the keyboard counts as too old.
        ActivityController<MainActivity> controller = main("installed", 600); // the server's minimum is 700
        Activity main = controller.get();
        InstallPopupDialog popup = popup(main, "Update Now");
        assertTrue(((TextView) popup.findViewById(R.id.text_desc)).getText().toString().contains("is too old"));
        popup.findViewById(R.id.action_install).performClick();
        // The update button opens the store page instead of the keyboard.
        assertEquals("https://play.google.com/store/apps/details?id=com.simejikeyboard", shadowOf(app).getNextStartedActivity().getDataString());
        assertFalse(popup.isShowing());

        // With the package gone, the same button now reads "Download".
        shadowOf(app.getPackageManager()).deletePackage(Host.KEYBOARD);
        // Waits out ClickThrottle's real-time window; without it the next tap would be dropped and
        // no new popup would show.
        Thread.sleep(1100);
        popup = popup(main, "Download");
        popup.findViewById(R.id.action_install).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());
        Thread.sleep(1100);
        popup = popup(main, "Download");
        // The "no" button only closes the popup; no started activity is checked here.
        popup.findViewById(R.id.action_no).performClick();
        assertFalse(popup.isShowing());
        String reports = reports(controller);
        // Each id is also passed as the assertion message, so a failure names the missing event.
        for (String id : new String[]{"100011", "100004", "100005"}) {
            assertTrue(id, reports.contains("\"i\":" + id));
        }
    }

    @Test
    public void keyboardsAnswerShowsThePreviewInputAndShareRowOrTheResultText() throws Exception {
        Activity main = main("default", 800).get();
        main.findViewById(R.id.gallery_list_preview_btn).performClick();
        Host.settle(100);
        Dialog applying = ShadowDialog.getLatestDialog();
        // This answer has no "result" extra, which selects the preview-input and share-row case
        // instead of a toast.
        app.sendBroadcast(new Intent(ANSWER));
        Host.settle(100);
        assertTrue(applying.isShowing());
        assertEquals(View.VISIBLE, applying.findViewById(R.id.preview_edit_layout).getVisibility());
        assertEquals(View.VISIBLE, applying.findViewById(R.id.share_layout).getVisibility());
        assertTrue(applying.findViewById(R.id.preview_edit_text).isFocused());
        // The soft keyboard must be shown for the focused preview field.
        assertTrue(shadowOf((InputMethodManager) main.getSystemService(Activity.INPUT_METHOD_SERVICE)).isSoftInputVisible());
        // share from the share row: the system share goes through the chooser with the bannered share image
        applying.findViewById(R.id.share_sys).performClick();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", send.getType());
        // The stream is a file URI, so the share image was written to storage before the chooser
        // started.
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().startsWith("file:///"));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("theme-share.example"));
        // Choosing a share target closes the applying dialog.
        assertFalse(applying.isShowing());
        // an answer with a result text: the text as a toast
        app.sendBroadcast(new Intent(ANSWER).putExtra("result", "Theme applied"));
        Host.settle(100);
        assertEquals("Theme applied", ShadowToast.getTextOfLatestToast());
    }
}
