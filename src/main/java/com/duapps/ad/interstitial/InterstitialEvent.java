/*
 * getAction gives each event a broadcast action per sid; for sid 5 the present event's action ends
 * in ".INTERSTITIAL_AD_PRESENT.5".
 */
package com.duapps.ad.interstitial;

/**
 * 插屏广告事件, 以本地广播发出.
 */
public enum InterstitialEvent {
    INTERSTITIAL_AD_PRESENT, INTERSTITIAL_AD_DISMISSED;

    /**
     * 广告位sid的事件广播action.
     */
    public String getAction(int sid) {
        return "com.duapps.ad." + name() + "." + sid;
    }
}
