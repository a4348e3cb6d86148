/*
 * Forwards callbacks from the interstitial ad SDK to the owning loader's AdListener. It keeps no
 * state of its own and reads the loader's package-visible context, scene, interstitial and
 * listener fields. Fill and error events are also reported to AdStatistics. Every forward is
 * skipped when the loader has no listener.
 */
package com.talrabex.android.input.simeji.theme.ads.provider;

import com.talrabex.android.input.simeji.theme.ad.AdEvent;
import com.talrabex.android.input.simeji.theme.ad.AdInfo;
import com.talrabex.android.input.simeji.theme.ad.AdStatistics;
import com.talrabex.android.input.simeji.theme.ad.AdType;
import com.talrabex.android.input.simeji.theme.ad.AdUtils;
import com.duapps.ad.DuInterstitialAdListener;

class DuInterstitialListener implements DuInterstitialAdListener {

    final DuInterstitialLoader loader;

    DuInterstitialListener(DuInterstitialLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onAdReceived() {
        AdInfo adInfo = new AdInfo();
        adInfo.isNative = false;
        adInfo.adType = AdType.FACEBOOK_INTERSTITIAL;
        adInfo.adScene = loader.scene;
        // The interstitial is read when the callback fires, so it is whichever ad the loader holds
        // at that moment.
        adInfo.adData = loader.interstitial;

        AdStatistics.reportAdEvent(loader.context, AdEvent.FILL, loader.scene);
        if (loader.listener != null) {
            loader.listener.onAdLoaded(adInfo);
        }
    }

    @Override
    public void onAdFail(int errorCode) {
        AdStatistics.reportAdEvent(loader.context, AdEvent.ERROR, loader.scene);
        if (loader.listener != null) {
            loader.listener.onAdError(errorCode);
        }

        // The error code is logged even when no listener is attached.
        AdStatistics.logError("Error -- " + errorCode);
    }

    @Override
    public void onAdDismissed() {
        if (loader.listener != null) {
            loader.listener.onAdDismissed(loader.interstitial);
        }
    }

    @Override
    public void onAdPresent() {
        if (loader.listener != null) {
            loader.listener.onAdShown(loader.interstitial);
        }
    }

    @Override
    public void onAdClicked() {
        if (loader.listener != null) {
            // A click is reported to the listener as onAdClosed, then the ad is closed and the
            // audience activities are finished; all three steps happen only when a listener is
            // set.
            loader.listener.onAdClosed(loader.interstitial);
            loader.interstitial.close();

            AdUtils.finishAudienceActivities();
        }
    }
}
