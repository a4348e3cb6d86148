package com.talrabex.android.input.simeji.theme.ads.provider;

import com.talrabex.android.input.simeji.theme.ad.AdEvent;
import com.talrabex.android.input.simeji.theme.ad.AdInfo;
import com.talrabex.android.input.simeji.theme.ad.AdStatistics;
import com.talrabex.android.input.simeji.theme.ad.AdType;
import com.talrabex.android.input.simeji.theme.ad.AdUtils;
import com.duapps.ad.q;

class DuInterstitialListener implements q {

    final DuInterstitialLoader loader;

    DuInterstitialListener(DuInterstitialLoader loader) {
        this.loader = loader;
    }

    @Override
    public void a() {
        AdInfo adInfo = new AdInfo();
        adInfo.isNative = false;
        adInfo.adType = AdType.FACEBOOK_INTERSTITIAL;
        adInfo.adScene = loader.scene;
        adInfo.adData = loader.interstitial;

        AdStatistics.reportAdEvent(loader.context, AdEvent.FILL, loader.scene);
        if (loader.listener != null) {
            loader.listener.onAdLoaded(adInfo);
        }
    }

    @Override
    public void a(int i) {
        AdStatistics.reportAdEvent(loader.context, AdEvent.ERROR, loader.scene);
        if (loader.listener != null) {
            loader.listener.onAdError(i);
        }

        AdStatistics.logError("Error -- " + i);
    }

    @Override
    public void b() {
        if (loader.listener != null) {
            loader.listener.onAdDismissed(loader.interstitial);
        }
    }

    @Override
    public void c() {
        if (loader.listener != null) {
            loader.listener.onAdShown(loader.interstitial);
        }
    }

    @Override
    public void d() {
        if (loader.listener != null) {
            loader.listener.onAdClosed(loader.interstitial);
            loader.interstitial.c();

            AdUtils.finishAudienceActivities();
        }
    }
}
