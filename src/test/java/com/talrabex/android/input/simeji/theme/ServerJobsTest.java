package com.talrabex.android.input.simeji.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.cache.TaskExecutor;
import com.baidu.statistic.das.StatisticPrefs;
import com.talrabex.android.input.simeji.global.theme.blue3dwolf.R;
import com.talrabex.android.input.simeji.theme.components.ShareHelper;
import com.talrabex.android.input.simeji.theme.components.ThemeListAdapter;
import com.talrabex.android.input.simeji.theme.template.InstallPopupDialog;
import com.talrabex.android.input.simeji.theme.template.MainActivity;
import com.talrabex.android.input.simeji.theme.template.StickersTab;
import com.talrabex.android.input.simeji.theme.template.ThemesTab;
import com.talrabex.android.input.simeji.theme.util.PreferenceUtils;
import com.talrabex.android.input.simeji.theme.util.net.share.ShortUrlTask;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import servers.StandInServer;

/** The jobs that talk to the servers (the stand-in answering): gallery lists, splash background work, statistics. */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {
    /**
     * Package prefix shared by the theme packs; the Purple Galaxy pack installed below is built
     * from it.
     */
    private static final String PKG = "com.talrabex.android.input.simeji.global.theme.";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        StandInServer.start();
    }

    @After
    public void tearDown() {
        // The failing flag belongs to the server and outlives the test, so it is reset here even
        // when a test fails midway.
        StandInServer.setFailing(false);
    }

    private static ActivityController<MainActivity> launch(String keyboard, int version) {
        Host.keyboard(keyboard, version);
        // Stops at resume; callers add visible() when views must be laid out, and the splash test
        // drains the queue before doing so.
        return Robolectric.buildActivity(MainActivity.class).create().start().postCreate(null).resume();
    }

    /** Waits until the background queue (loaders, statistics uploads: one thread, in order) has done what it was given. */
    private static void drain() throws InterruptedException {
        // The queue runs its tasks in order on one thread, so once this latch counts down, every
        // task submitted before it has finished.
        CountDownLatch done = new CountDownLatch(1);
        TaskExecutor.getInstance().submit(done::countDown, false);
        // The 20-second limit makes a stuck queue fail the test instead of hanging it.
        assertTrue(done.await(20, TimeUnit.SECONDS));
    }

    /**
     * Finds the pager child whose tag is an instance of the given tab class, and throws
     * AssertionError when no page matches.
     */
    static View page(MainActivity main, Class<?> tab) {
        ViewGroup pager = (ViewGroup) main.findViewById(R.id.tab_view_pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (tab.isInstance(pager.getChildAt(i).getTag())) return pager.getChildAt(i);
        }
        throw new AssertionError("no page " + tab);
    }

    /** The rows a gallery page shows: the titles of each row's items (with their previews loaded), or the row's text. */
    private static List<String> rows(View page, boolean previews) {
        ListView list = (ListView) page.findViewById(R.id.gallery_list);
        // The list wraps its adapter because of the header views, so the ThemeListAdapter and its
        // JSON data are taken from inside the wrapper.
        JSONArray data = ((ThemeListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()).getData();
        List<String> rows = new ArrayList<>();
        // Starts after the header views and reads only the children laid out, so rows scrolled out
        // of view are not in the result.
        for (int r = list.getHeaderViewsCount(); r < list.getChildCount(); r++) {
            View row = list.getChildAt(r);
            // A row holding guide_privacy is the text row, recorded by its text, such as "Privacy
            // Policy".
            if (row.findViewById(R.id.guide_privacy) != null) {
                rows.add(((TextView) row.findViewById(R.id.guide_privacy)).getText().toString());
                continue;
            }
            List<String> items = new ArrayList<>();
            // Each pair is an item's container and its preview image.
            int[][] ids = {{R.id.item_1, R.id.item_stamp_icon_1}, {R.id.item_2, R.id.item_stamp_icon_2}};
            for (int[] id : ids) {
                View item = row.findViewById(id[0]);
                // A hidden second item gives a row of one title, like the "Pink Sakura" row.
                if (item.getVisibility() == View.VISIBLE) {
                    // With previews set, every shown item must already have its image drawable
                    // loaded.
                    assertTrue(!previews || ((ImageView) row.findViewById(id[1])).getDrawable() != null);
                    // The click tag holds the item's index into the adapter's data, and the title
                    // is read from that entry.
                    items.add(data.optJSONObject((Integer) item.getTag(R.id.tag_item_click)).optString("title"));
                }
            }
            // Example: titles "Red Fire" and "Golden Lion" become the row "Red Fire + Golden
            // Lion".
            rows.add(String.join(" + ", items));
        }
        return rows;
    }

    @Test
    public void galleryTabsShowTheServersListsTwoToARowAndScrollingLoadsTheNextPageUntilTheLast() {
        PackageInfo installed = new PackageInfo();
        installed.packageName = PKG + "purplegalaxy";
        installed.applicationInfo = new ApplicationInfo();
        installed.applicationInfo.packageName = installed.packageName;
        // Installed before launch, so the list can leave this pack out.
        shadowOf(app.getPackageManager()).installPackage(installed);
        MainActivity main = launch("default", 800).visible().get();
        Host.settle(2000);
        // Themes page 1 without this pack (Blue 3D Wolf) and the installed Purple Galaxy
        View themes = page(main, ThemesTab.class);
        // Four titles, two to a row, give two rows; in the retry test Purple Galaxy is not
        // installed, so five titles give three rows and the last row holds one item.
        assertEquals("[Red Fire + Golden Lion, Neon City + Pink Sakura, Privacy Policy]", rows(themes, true).toString());

        View scroll = main.findViewById(R.id.nested_scroll_view);
        // Scrolling far past the end of the content triggers the request for the next page.
        scroll.scrollTo(0, 10000);
        Host.settle(2000);
        assertEquals("[Red Fire + Golden Lion, Neon City + Pink Sakura, Green Forest + Black Panther, Privacy Policy]", rows(themes, true).toString());
        // page 2 is the last (total_page): scrolling on asks for nothing more
        scroll.scrollTo(0, 20000);
        // The loading row stays hidden, so no request was made for a page past total_page.
        assertEquals(View.GONE, themes.findViewById(R.id.refreshing_view).getVisibility());

        ((ViewGroup) main.findViewById(R.id.view_pager_tab_container)).getChildAt(1).performClick();
        // The tap on the second tab control moves the pager to the Stickers page.
        Host.settle(1000);
        assertEquals("[Cute Cat + Happy Dog, Funny Frog + Cool Panda, Privacy Policy]", rows(page(main, StickersTab.class), true).toString());
    }

    @Test
    public void whenTheServerFailsTheTabShowsRetryAfterItsDelayAndRetryLoadsTheList() {
        // Failing from the start, so the first list request gets an error.
        StandInServer.setFailing(true);
        MainActivity main = launch("default", 800).visible().get();
        Host.settle(2000);
        View themes = page(main, ThemesTab.class);
        // Right after the failure the loading row still shows and the retry row is hidden.
        assertEquals(View.VISIBLE, themes.findViewById(R.id.refreshing_view).getVisibility());
        assertEquals(View.GONE, themes.findViewById(R.id.refresh_view).getVisibility());
        Host.settle(4000);
        // The retry row appears only after another four seconds of scheduler time.
        assertEquals(View.VISIBLE, themes.findViewById(R.id.refresh_view).getVisibility());

        StandInServer.setFailing(false);
        // The server answers again, so the retry loads the list.
        themes.findViewById(R.id.refresh_btn).performClick();
        Host.settle(2000);
        assertEquals(View.GONE, themes.findViewById(R.id.refresh_view).getVisibility());
        // Five titles, two to a row, give three rows; "Pink Sakura" is alone in the last one.
        assertEquals("[Red Fire + Purple Galaxy, Golden Lion + Neon City, Pink Sakura, Privacy Policy]", rows(themes, true).toString());
    }

    @Test
    public void theSplashFetchesThemesAheadStoresTheKeyboardsMinimumVersionAndGetsAShortLink() throws Exception {
        // Not made visible yet, so the splash's background work runs before the tab shows.
        ActivityController<MainActivity> controller = launch("default", 600);
        drain();
        // Polls for up to 200 × 50 ms = 10 s because the short link can arrive after the queue
        // drains; if it never arrives, the pattern check below fails.
        for (int i = 0; i < 200 && !ShortUrlTask.hasShortUrl(app); i++) Thread.sleep(50);
        // From here on the server fails, so whatever the tab shows must come from the data fetched
        // ahead.
        StandInServer.setFailing(true);
        MainActivity main = controller.visible().get();
        Host.settle(2000);
        // the Themes tab shows the first page fetched ahead although the server now fails
        assertEquals("[Red Fire + Purple Galaxy, Golden Lion + Neon City, Pink Sakura, Privacy Policy]", rows(page(main, ThemesTab.class), false).toString());

        // packages.json: minimum keyboard version 700, so the installed 600 gets the update popup
        assertEquals(700, PreferenceUtils.getInt(app, "key_support_keyboard_min_version", 0));
        main.findViewById(R.id.gallery_list_preview_btn).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup instanceof InstallPopupDialog && popup.isShowing());
        // Reads all texts in the popup's window and looks for the too-old wording.
        assertTrue(Host.texts(popup.getWindow().getDecorView(), false).contains("too old"));

        String share = ShareHelper.buildShareText(app, app.getString(R.string.share_desc), "Blue 3D Wolf", null);
        // The short link must end in exactly eight lowercase hex digits; the text itself is the
        // failure message.
        assertTrue(share, share.matches("I am using the Blue 3D Wolf keyboard theme! https://s\\.example/s/[0-9a-f]{8}"));
    }

    @Test
    public void loggedEventsReachTheReportAddressAndTheFileIsRemovedOnlyAfterAnUpload() throws Exception {
        // Only reports after this count are searched, so reports from earlier tests don't count.
        int before = StandInServer.reports().size();
        // With the server failing, the upload fails and the logged events stay on disk.
        StandInServer.setFailing(true);
        ActivityController<MainActivity> controller = launch("default", 800).visible();
        Host.settle(2000); // the splash logged its start (100001) and sent it when it made way for the main screen
        drain();
        // The directory where logged events wait; at least one entry means something is waiting to
        // be uploaded.
        File actions = app.getFileStreamPath("actions");
        assertTrue(actions.list().length > 0);

        StandInServer.setFailing(false);
        controller.pause().stop(); // the main screen sends the statistics when it stops
        drain();
        // Empty once an upload succeeded, so files are removed only after a successful send.
        assertEquals(0, actions.list().length);
        List<String> reports = StandInServer.reports();
        JSONObject report = null;
        // If several reports contain the id, the last one is kept.
        for (String r : reports.subList(before, reports.size())) {
            if (r.contains("\"i\":100001")) report = new JSONObject(r);
        }
        assertNotNull(report);
        assertEquals(StatisticPrefs.config.uuid, report.getString("uuid"));
        assertEquals(app.getPackageName(), report.getString("packet"));
        assertEquals("v1.0", report.getString("version"));
        assertEquals("10", report.getString("CodeVersion"));
    }
}
