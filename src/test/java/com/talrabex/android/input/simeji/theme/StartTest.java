/*
 * Robolectric tests of where the app goes after its splash, for each keyboard state. startApp
 * checks the splash views and reads the next activity that Robolectric recorded. If one was
 * recorded, it must be DownloadFacemojiActivity, and startApp builds it from that intent; if none,
 * startApp returns MainActivity itself. The tests then check the download screen's text and store
 * link, or the main screen's header and tabs.
 */
package com.talrabex.android.input.simeji.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.talrabex.android.input.simeji.global.theme.blue3dwolf.R;
import com.talrabex.android.input.simeji.theme.components.MainHeaderView;
import com.talrabex.android.input.simeji.theme.template.DownloadFacemojiActivity;
import com.talrabex.android.input.simeji.theme.template.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import servers.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Before
    public void setUp() {
        // StandInServer.start returns the known port at once once the server is running in this
        // JVM, so calling it before every test doesn't start a second server.
        StandInServer.start();
    }

    /** Starts MainActivity, checks the splash, lets it move on and returns the activity the app shows next. */
    static Activity startApp() {
        // Stops at resume, before visible() and settle, so the splash views are checked while the
        // splash is still on screen.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).create().start().postCreate(null).resume();
        TextView desc = (TextView) main.get().findViewById(R.id.desc_text);
        assertTrue(desc.getText().toString().contains("theme"));
        assertNotNull(main.get().findViewById(R.id.progressBar));
        main.visible();
        Host.settle(2000);
        // Robolectric records startActivity calls instead of launching them. A null here means the
        // app stayed on MainActivity.
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        if (next == null || next.getComponent() == null) {
            return main.get();
        }
        // Any other target activity fails the test.
        assertEquals(DownloadFacemojiActivity.class.getName(), next.getComponent().getClassName());
        // setup() runs the full lifecycle with the recorded intent, so its extras reach the
        // download screen.
        return Robolectric.buildActivity(DownloadFacemojiActivity.class, next).setup().get();
    }

    @Test
    public void withoutKeyboardTheDownloadScreenOpensTheKeyboardsStorePage() {
        Host.keyboard("absent", 0);
        Activity download = startApp();
        assertTrue(download instanceof DownloadFacemojiActivity);
        assertEquals("Download Facemoji Keyboard to use this theme.", ((TextView) download.findViewById(R.id.textView)).getText().toString());
        download.findViewById(R.id.btn_download).performClick();
        // The click's ACTION_VIEW intent is only recorded, not opened, so its data can be
        // compared.
        Intent store = shadowOf(download).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.simejikeyboard", store.getDataString());
    }

    @Test
    public void withKeyboardTheMainScreenShowsHeaderAndTabs() {
        Host.keyboard("default", 800);
        Activity main = startApp();
        assertTrue(main instanceof MainActivity);
        assertTrue(main.findViewById(R.id.header_view) instanceof MainHeaderView);
        String texts = Host.texts(main.findViewById(R.id.view_pager_tabs), false);
        // Host.texts ends each text with a newline, so this means exactly these two tabs, in this
        // order.
        assertEquals("Themes\nStickers\n", texts);
    }
}
