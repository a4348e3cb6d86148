/*
 * Interstitial ad types; SCREEN is the only one.
 */
package com.duapps.ad;

/**
 * 插屏广告类型.
 */
public enum DuInterstitialAdType {
    SCREEN
}
