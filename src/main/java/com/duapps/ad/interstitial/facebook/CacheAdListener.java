/*
 * Receives the outcome of one cached interstitial load and uses it to drive the manager's refresh
 * chain. The manager's loadAd gives each load its own listener, which holds the manager, the load
 * start time and how many loads remain. When the wrapper reports success or failure, reportResult
 * records the timing and then either posts the next load message with one fewer count or clears
 * the manager's refreshing flag. Loaded ads are appended to the manager's shared readyAds list
 * under its monitor. Errors and clicks are forwarded to the manager's listener, and display and
 * dismissal are broadcast locally.
 */
package com.duapps.ad.interstitial.facebook;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;

import com.duapps.ad.AdError;
import com.duapps.ad.base.LogHelper;
import com.duapps.ad.base.SharedPrefsUtils;
import com.duapps.ad.cache.core.AdEntity;
import com.duapps.ad.interstitial.InterstitialEvent;
import com.duapps.ad.stats.AdEventReporter;
import com.duapps.ad.stats.AdStatsHelper;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

class CacheAdListener implements AdWrapperListener {

    /**
     * Static, so one lock serializes the daily placement-ID report check across all listeners in
     * the process, not just this instance.
     */
    private static final Lock REPORT_LOCK = new ReentrantLock();

    final FacebookInterstitialCacheManager manager;
    final String placementId;
    final long startTime;
    final FacebookAdWrapper wrapper;
    /**
     * Loads still owed after this one; it is counted down once per result, whether the load
     * succeeded or failed.
     */
    final int remainingCount;

    CacheAdListener(FacebookInterstitialCacheManager manager, String placementId, long startTime, FacebookAdWrapper wrapper, int remainingCount) {
        super();

        this.manager = manager;
        this.placementId = placementId;
        this.startTime = startTime;
        this.wrapper = wrapper;
        this.remainingCount = remainingCount;
    }

    private void reportResult(int code) {
        AdStatsHelper.reportLoadResult(manager.context, manager.sid, code, SystemClock.elapsedRealtime() - startTime);
        LogHelper.debug("FacebookInterstitialCacheManager", "Refresh result: id = " + wrapper.getPlacementId() + "; code = " + code);

        // Example: a refresh needing 3 ads starts a listener with 3. Its result posts 2, the next
        // posts 1, then 0, and the manager's zero case ends the refresh, so a failed load still
        // uses up a slot.
        if (remainingCount > 0) {
            // handling remain count.
            manager.handler.obtainMessage(2, remainingCount - 1, 0).sendToTarget();
        } else {
            manager.refreshing = false;

            LogHelper.debug("FacebookInterstitialCacheManager", "Refresh result: DONE for green count");
        }
    }

    @Override
    public void onAdLoaded(AdEntity ad) {
        LogHelper.debug("FacebookInterstitialCacheManager", "onAdLoaded ad : " + ad + ", id=" + placementId);

        // Next allowed report time in epoch seconds; a report made at second T moves it to T +
        // 86400, so the placement IDs go out at most once in that span.
        int ut = SharedPrefsUtils.getFacebookReportTime(manager.context);

        try {
            REPORT_LOCK.lock();
            int ct = (int) (System.currentTimeMillis() / 1000);

            if (ct > ut) {
                AdEventReporter.reportPlacementIds(manager.context, manager.sid, manager.placementIds.toString(), manager.sessionId);

                SharedPrefsUtils.setFacebookReportTime(manager.context, ct + 86400);
            }

        } finally {
            REPORT_LOCK.unlock();
        }

        SharedPrefsUtils.countFacebookLoadSuccess(manager.context);

        SharedPrefsUtils.countFacebookLoad(manager.context);

        synchronized (manager.readyAds) {
            // The wrapper passes itself as ad, so this cast holds for loads started by the
            // manager.
            manager.readyAds.add((FacebookAdWrapper) ad);
        }

        // Called last so the ad is already cached before the next load is posted or refreshing is
        // cleared.
        reportResult(200);
    }

    @Override
    public void onAdError(AdEntity ad, AdError error) {
        LogHelper.debug("FacebookInterstitialCacheManager", "onError ad : " + ad + ", code=" + error.getErrorCode() + "; msg=" + error.getErrorMessage());

        manager.loadFailed = true;

        // Reported before the suppression check so the refresh chain still advances when errors
        // are not forwarded.
        reportResult(error.getErrorCode());

        if (manager.suppressErrors) {
            return;
        }

        // callback ad error.
        if (manager.adListener != null) {
            manager.adListener.onError(error);
        }
    }

    @Override
    public void onAdClicked(AdEntity ad) {
        LogHelper.debug("FacebookInterstitialCacheManager", "onAdClicked ad : " + ad);
        if (manager.adListener != null) {
            manager.adListener.onClick();
        }
    }

    @Override
    public void onLoggingImpression(AdEntity ad) {
        LogHelper.debug("FacebookInterstitialCacheManager", "onLoggingImpression ad : " + ad);
    }

    @Override
    public void onInterstitialDisplayed(AdEntity ad) {
        LogHelper.debug("FacebookInterstitialCacheManager", "onInterstitialDisplayed ad : " + ad);
        Intent intent = new Intent(InterstitialEvent.INTERSTITIAL_AD_PRESENT.getAction(manager.sid));
        LocalBroadcastManager.getInstance(manager.context).sendBroadcast(intent);
    }

    @Override
    public void onInterstitialDismissed(AdEntity ad) {
        LogHelper.debug("FacebookInterstitialCacheManager", "onInterstitialDismissed ad : " + ad);
        Intent intent = new Intent(InterstitialEvent.INTERSTITIAL_AD_DISMISSED.getAction(manager.sid));
        LocalBroadcastManager.getInstance(manager.context).sendBroadcast(intent);
    }

}
