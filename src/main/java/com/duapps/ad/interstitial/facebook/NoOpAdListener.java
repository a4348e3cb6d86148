/*
 * Implements all six AdWrapperListener callbacks with empty bodies, so every event delivered to it
 * is discarded.
 */
package com.duapps.ad.interstitial.facebook;

import com.duapps.ad.AdError;
import com.duapps.ad.cache.core.AdEntity;

/**
 * Package-private, so only this package can create it; final, so these empty bodies cannot be
 * overridden.
 */
final class NoOpAdListener implements AdWrapperListener {

    @Override
    public void onAdLoaded(AdEntity ad) {
    }

    @Override
    public void onAdError(AdEntity ad, AdError error) {
    }

    @Override
    public void onAdClicked(AdEntity ad) {
    }

    @Override
    public void onLoggingImpression(AdEntity ad) {
    }

    @Override
    public void onInterstitialDisplayed(AdEntity ad) {
    }

    @Override
    public void onInterstitialDismissed(AdEntity ad) {
    }

}
