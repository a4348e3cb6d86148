/*
 * Bridges interstitial callbacks from the Facebook Audience Network SDK to the owning loader's
 * AdListener, reading its context, scene, interstitialAd and listener fields. A load counts as a
 * fill only for the ad the loader currently holds. Errors are always reported to AdStatistics.
 * Display, dismissal and click are forwarded only when a listener exists.
 */
package com.talrabex.android.input.simeji.theme.ads.provider;

import com.talrabex.android.input.simeji.theme.ad.AdEvent;
import com.talrabex.android.input.simeji.theme.ad.AdInfo;
import com.talrabex.android.input.simeji.theme.ad.AdStatistics;
import com.talrabex.android.input.simeji.theme.ad.AdType;
import com.talrabex.android.input.simeji.theme.ad.AdUtils;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

class FacebookInterstitialListener implements InterstitialAdListener {

    final FacebookInterstitialLoader loader;

    FacebookInterstitialListener(FacebookInterstitialLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {
        if (loader.listener != null) {
            loader.listener.onAdShown(ad);
        }
    }

    @Override
    public void onError(Ad ad, AdError error) {
        // The error is counted before the listener check, so it is recorded even with no listener;
        // the listener receives the SDK's AdError object rather than an int code.
        AdStatistics.reportAdEvent(loader.context, AdEvent.ERROR, loader.scene);
        if (loader.listener != null) {
            loader.listener.onAdError(error);
        }
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        if (loader.listener != null) {
            loader.listener.onAdDismissed(ad);
        }
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // The identity check drops callbacks from an ad object the loader no longer holds, so only
        // the current ad is counted as FILL and passed on.
        if (loader.listener != null && ad == loader.interstitialAd) {
            AdInfo adInfo = new AdInfo();
            adInfo.isNative = false;
            adInfo.adType = AdType.FACEBOOK_INTERSTITIAL;
            adInfo.adScene = loader.scene;
            adInfo.adData = ad;

            AdStatistics.reportAdEvent(loader.context, AdEvent.FILL, loader.scene);
            loader.listener.onAdLoaded(adInfo);
        }
    }

    @Override
    public void onAdClicked(Ad ad) {
        if (loader.listener != null) {
            // A click is forwarded as onAdClosed, and finishAudienceActivities then runs even when
            // no listener is set.
            loader.listener.onAdClosed(ad);
        }

        AdUtils.finishAudienceActivities();
    }

    /**
     * Impressions are neither counted nor forwarded.
     */
    @Override
    public void onLoggingImpression(Ad ad) {
    }
}
