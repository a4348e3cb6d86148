/*
 * Loads a full-screen interstitial from the ad SDK for one scene, using the mbl_pid resource as
 * the numeric placement id. Each load replaces the held ad and attaches a fresh
 * DuInterstitialListener for the SDK to call back. release drops the ad and clears the listener.
 */
package com.talrabex.android.input.simeji.theme.ads.provider;

import android.app.Activity;
import android.content.Context;

import com.talrabex.android.input.simeji.global.theme.blue3dwolf.R;
import com.talrabex.android.input.simeji.theme.ad.AdEvent;
import com.talrabex.android.input.simeji.theme.ad.AdScene;
import com.talrabex.android.input.simeji.theme.ad.AdStatistics;
import com.talrabex.android.input.simeji.theme.ad.AdUtils;
import com.duapps.ad.DuInterstitialAd;
import com.duapps.ad.DuInterstitialAdType;

/**
 * Du interstitial loader.
 */

public class DuInterstitialLoader extends BaseAdLoader {

    DuInterstitialAd interstitial;

    public DuInterstitialLoader(Context context, AdScene scene) {
        super(context, scene);
        init();
    }

    private void init() {
    }

    @Override
    public void load() {
        if (interstitial != null) {
            interstitial = null;
        }

        // Throws ClassCastException if the context is not an Activity, and NumberFormatException
        // if mbl_pid does not parse as an int.
        interstitial = new DuInterstitialAd((Activity) context, Integer.parseInt(context.getString(R.string.mbl_pid)), DuInterstitialAdType.SCREEN);
        interstitial.setListener(new DuInterstitialListener(this));
        interstitial.load();

        // A request is counted on every load call, whatever the outcome turns out to be.
        AdStatistics.reportAdEvent(context, AdEvent.REQ, scene);
    }

    @Override
    public boolean isConfigured() {
        return !AdUtils.isResourceEmpty(context, R.string.mbl_pid);
    }

    @Override
    public void release() {
        if (interstitial != null) {
            interstitial = null;
        }

        clearListener();
    }
}
