/*
 * Robolectric test of the interstitial cache for placement 77, with three ids a, b and c and a
 * 3000 ms cache time set in preferences. The helper refresh() runs one refresh to its end and
 * reads the cached ids, so the test can trace filling, expiry, id rotation and taking ads in turn.
 */
package com.duapps.ad.interstitial.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.duapps.ad.base.DuAdNetwork;
import com.facebook.ads.InterstitialAd;
import com.talrabex.android.input.simeji.theme.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FacebookInterstitialCacheManagerTest {
    private FacebookInterstitialCacheManager manager;

    /**
     * Runs main-looper tasks due within millis of shadow time, without real waiting.
     */
    private static void pass(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Refreshes and lets the loads finish; returns the placement ids of the ads in the cache. */
    private List<String> refresh() throws Exception {
        pass(10);
        manager.refresh(false);
        // Up to 500 rounds of 10 ms looper time plus 10 ms real sleep, so the background loads can
        // answer.
        for (int i = 0; i < 500 && (!manager.refreshStarted || manager.refreshing); i++) {
            pass(10);
            Thread.sleep(10);
        }
        List<String> ids = new ArrayList<>();
        synchronized (manager.readyAds) {
            for (Object ad : manager.readyAds) {
                ids.add(((FacebookAdWrapper) ad).getPlacementId());
            }
        }
        return ids;
    }

    @Test
    public void keepsValidAdsUpToItsSizeRotatingIdsAndDropsExpiredOnes() throws Exception {
        Host.keyboard("absent", 0);
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("duad_prefs", 0).edit().putLong("fb_cache_time", 3000).commit();
        DuAdNetwork.init(app, "{\"native\": [{\"pid\":\"77\",\"fbids\":[\"a\",\"b\",\"c\"]}]}");
        manager = new FacebookInterstitialCacheManager(app, 77, 0, 2, app.getPackageName());
        assertEquals("[a, b]", refresh().toString());
        assertEquals("[a, b]", refresh().toString()); // full: nothing loaded

        FacebookAdWrapper first = (FacebookAdWrapper) manager.readyAds.get(0);
        Thread.sleep(3100); // the cache time passes
        assertEquals(0, manager.getValidCount());
        assertFalse(((InterstitialAd) first.getRawAd()).isAdLoaded()); // dropped and destroyed
        // After expiry the ids continue after b: c, then a as the list wraps around.
        assertEquals("[c, a]", refresh().toString());

        Thread.sleep(2);
        assertEquals("c", ((FacebookAdWrapper) manager.takeReadyAd()).getPlacementId());
        // Taking c leaves [a]; one more load refills the cache, with b next in turn.
        assertEquals("[a, b]", refresh().toString()); // only the missing one is loaded
        Thread.sleep(3100);
        // Once the cache time passes again, taking finds only expired ads, returns null and
        // empties the list.
        assertNull(manager.takeReadyAd());
        assertEquals(0, manager.readyAds.size());
    }
}
