package com.duapps.ad.interstitial.facebook;

/**
 * FB插屏广告监听.
 */
public interface InterstitialAdListener extends com.facebook.ads.InterstitialAdListener {
}
