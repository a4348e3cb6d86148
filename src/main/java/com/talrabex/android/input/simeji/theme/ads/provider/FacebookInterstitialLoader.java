/*
 * Loads Facebook interstitial ads for one scene and reports each request to AdStatistics. load
 * replaces any earlier ad with a new InterstitialAd wired to a FacebookInterstitialListener.
 * release destroys the ad and drops the listener, and load still works afterwards.
 */
package com.talrabex.android.input.simeji.theme.ads.provider;

import android.content.Context;

import com.talrabex.android.input.simeji.global.theme.blue3dwolf.R;
import com.talrabex.android.input.simeji.theme.ad.AdEvent;
import com.talrabex.android.input.simeji.theme.ad.AdScene;
import com.talrabex.android.input.simeji.theme.ad.AdStatistics;
import com.talrabex.android.input.simeji.theme.ad.AdUtils;
import com.facebook.ads.InterstitialAd;

/**
 * Facebook interstitial ad loader.
 */

public class FacebookInterstitialLoader extends BaseAdLoader {

    InterstitialAd interstitialAd;

    public FacebookInterstitialLoader(Context context, AdScene scene) {
        super(context, scene);
        init();
    }

    private void init() {

    }

    @Override
    public void load() {
        // Destroying the previous ad first keeps at most one live InterstitialAd per loader.
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
        String placementId = context.getString(R.string.fb_pid_interstitial);
        interstitialAd = new InterstitialAd(context, placementId);
        interstitialAd.setAdListener(new FacebookInterstitialListener(this));
        interstitialAd.loadAd();

        // REQ is counted once per load call, after loadAd starts, whatever the outcome.
        AdStatistics.reportAdEvent(context, AdEvent.REQ, scene);
    }

    @Override
    public boolean isConfigured() {
        // True only when the mbl_pid string is empty and fb_pid_interstitial is not; with both
        // strings set it returns false.
        return AdUtils.isResourceEmpty(context, R.string.mbl_pid) && !AdUtils.isResourceEmpty(context, R.string.fb_pid_interstitial);
    }

    @Override
    public void release() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }

        clearListener();
    }
}
