/*
 * Callbacks a wrapped interstitial ad uses to report loading, errors, clicks, impressions, display
 * and dismissal, each passing the AdEntity concerned.
 */
package com.duapps.ad.interstitial.facebook;

import com.duapps.ad.AdError;
import com.duapps.ad.cache.core.AdEntity;

public interface AdWrapperListener {

    public void onAdLoaded(AdEntity ad);

    public void onAdError(AdEntity ad, AdError error);

    public void onAdClicked(AdEntity ad);

    public void onLoggingImpression(AdEntity ad);

    public void onInterstitialDisplayed(AdEntity ad);

    public void onInterstitialDismissed(AdEntity ad);

}
