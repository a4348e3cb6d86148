/*
 * Robolectric tests of the splash interstitial ad: they start MainActivity through `start`, read
 * AdManager's private adResult by reflection, and record the ad's present and dismiss broadcasts
 * in `events`. setUp first resets shared static state through StatisticsTest.reset and keeps the
 * report count it returns. Each test can then read only its own uploads from StandInServer, using
 * StatisticsTest.uploaded(before).
 */
package com.talrabex.android.input.simeji.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.duapps.ad.base.DuAdNetwork;
import com.duapps.ad.interstitial.InterstitialEvent;
import com.duapps.ad.interstitial.facebook.FacebookAdWrapper;
import com.facebook.ads.InterstitialAd;
import com.talrabex.android.input.simeji.global.theme.blue3dwolf.R;
import com.talrabex.android.input.simeji.theme.ad.AdInfo;
import com.talrabex.android.input.simeji.theme.ad.AdScene;
import com.talrabex.android.input.simeji.theme.ads.manager.AdManager;
import com.talrabex.android.input.simeji.theme.ads.provider.AdListener;
import com.talrabex.android.input.simeji.theme.ads.provider.FacebookInterstitialLoader;
import com.talrabex.android.input.simeji.theme.fragment.MainFragment;
import com.talrabex.android.input.simeji.theme.statistics.StatisticLogger;
import com.talrabex.android.input.simeji.theme.template.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SplashAdTest {
    /**
     * Holds, in arrival order, the fourth dot-separated part of each received action. The tests
     * compare its toString, for example "[INTERSTITIAL_AD_PRESENT]".
     */
    private final List<String> events = new ArrayList<>();
    private Application app;
    /**
     * The number of reports StandInServer held when setUp ran. It is passed to
     * StatisticsTest.uploaded so that reports from earlier tests are skipped.
     */
    private int before;

    @Before
    public void setUp() throws Exception {
        // Runs before any activity starts, so the logger counters, the pending batch and the ad
        // manager left by an earlier test don't leak into this one.
        before = StatisticsTest.reset();
        app = RuntimeEnvironment.getApplication();
        // Listens only for the actions built for id 10001, the same pid as in the configuration
        // that aLoadErrorIsRetriedTwiceThenGivenUp passes to DuAdNetwork.init.
        IntentFilter filter = new IntentFilter(InterstitialEvent.INTERSTITIAL_AD_PRESENT.getAction(10001));
        filter.addAction(InterstitialEvent.INTERSTITIAL_AD_DISMISSED.getAction(10001));
        // LocalBroadcastManager.sendBroadcast delivers on the main looper, not at once. The first
        // test therefore idles that looper before it checks for the dismiss event.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The split takes a regex, hence the escaped dot. An action with fewer than four
                // dot-separated parts would throw here.
                events.add(intent.getAction().split("\\.")[3]);
            }
        }, filter);
    }

    /**
     * Shared with the other tests through package access. It drives the whole lifecycle up to
     * visible(), then settles, and returns the controller so the caller can pause or destroy the
     * activity.
     */
    static ActivityController<MainActivity> start(String keyboard) {
        Host.keyboard(keyboard, 800);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).create().start().postCreate(null).resume().visible();
        Host.settle(2000);
        return main;
    }

    /**
     * getDeclaredField looks only at the owner's exact runtime class. A field declared in a
     * superclass throws NoSuchFieldException.
     */
    static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @Test
    public void theDuAdComesAfterTheSwitchAndIsShownAtTheNextOne() throws Exception {
        ActivityController<MainActivity> download = start("absent"); // the splash moves on after 1 ms, its ad comes later
        // Captured before the second start, because that start puts a different adData into
        // adResult, as assertNotSame shows below.
        Object kept = ((AdInfo) field(AdManager.getInstance(app), "adResult")).adData;
        download.pause().stop().destroy();

        ActivityController<MainActivity> main = start("default");
        assertTrue(main.get().getFragmentManager().findFragmentById(R.id.fl_content_root) instanceof MainFragment);
        // Exactly one present event across both starts: the ad kept from the first start is the
        // one shown.
        assertEquals("[INTERSTITIAL_AD_PRESENT]", events.toString());
        Object latest = ((AdInfo) field(AdManager.getInstance(app), "adResult")).adData;
        assertNotSame(kept, latest); // this splash's own ad came after the switch,
        assertNull(field(latest, "ad")); // and was not shown: the one kept from the first start was

        ((FacebookAdWrapper) field(kept, "ad")).onInterstitialDismissed(null); // the user closes the ad
        // Delivers the dismiss broadcast that the callback queued on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[INTERSTITIAL_AD_PRESENT, INTERSTITIAL_AD_DISMISSED]", events.toString());
    }

    @Test
    public void aLoadErrorIsRetriedTwiceThenGivenUp() throws Exception {
        // With an empty fbid, the InterstitialAd class in stubs answers onError for every load, so
        // each request fails.
        DuAdNetwork.init(app, "{\"native\": [{\"pid\":\"10001\",\"fbids\":[\"\"]}]}"); // App's configuration without a Facebook id
        ActivityController<MainActivity> main = start("absent"); // finished for the download screen, its splash still runs
        // Gives the retries time to run. The counts below show one first request and two retries,
        // each ending in an error.
        Host.settle(4000);
        main.pause();
        // The flush is forced after drain, so that queued writes land in the action file before it
        // is uploaded.
        StatisticsTest.drain();
        StatisticLogger.flushStatistics(app, true);
        String sent = StatisticsTest.uploaded(before);
        assertEquals(3, StatisticsTest.count(sent, "{\"i\":300107,")); // requests
        assertEquals(3, StatisticsTest.count(sent, "{\"i\":300111,")); // errors
        // No ad ever loaded, so no present or dismiss broadcast was sent.
        assertEquals("[]", events.toString());
    }

    @Test
    public void theFacebookLoaderLoadsAndShowsItsAd() throws Exception {
        // The loader is tested directly, without an activity. It still loads even though
        // isConfigured is false.
        FacebookInterstitialLoader loader = new FacebookInterstitialLoader(app, AdScene.SPLASH_START);
        assertFalse(loader.isConfigured()); // mbl_pid is set: the DU loader serves the splash
        final List<Object> seen = new ArrayList<>();
        loader.setListener(new AdListener() {
            // adData goes in first, so seen.get(0) is the loaded InterstitialAd and the later
            // events follow it.
            public void onAdLoaded(AdInfo info) { seen.add(info.adData); }
            public void onAdError(Object ad) { seen.add("error"); }
            public void onAdClosed(Object ad) { seen.add("closed"); }
            public void onAdShown(Object ad) { seen.add("shown"); }
            public void onAdDismissed(Object ad) { seen.add("dismissed"); }
        });
        loader.load();
        // The InterstitialAd here posts onAdLoaded to the main looper, so the load only completes
        // once the looper runs.
        Host.settle(200);
        InterstitialAd ad = (InterstitialAd) seen.get(0);
        assertTrue(ad.isAdLoaded());
        ad.show();
        // show() calls onInterstitialDisplayed synchronously here, so "shown" is already at index
        // 1 without idling.
        assertEquals("shown", seen.get(1));
        StatisticsTest.drain();
        StatisticLogger.flushStatistics(app, true);
        String sent = StatisticsTest.uploaded(before);
        assertTrue(sent, sent.contains("{\"i\":300107,") && sent.contains("{\"i\":300108,"));
    }
}
