package com.duapps.ad;

/**
 * 插屏广告监听.
 */
public interface DuInterstitialAdListener {

    /** 广告已加载. */
    void onAdReceived();

    /** 加载失败. */
    void onAdFail(int errorCode);

    /** 广告关闭. */
    void onAdDismissed();

    /** 广告展示. */
    void onAdPresent();

    /** 广告点击. */
    void onAdClicked();
}
