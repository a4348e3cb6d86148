/*
 * Callbacks for ad loaders; onAdLoaded gets an AdInfo, and the others get raw SDK objects.
 */
package com.talrabex.android.input.simeji.theme.ads.provider;

import com.talrabex.android.input.simeji.theme.ad.AdInfo;

/**
 * Ad listener, adapt multiple ad sdks.
 */

public interface AdListener {

    void onAdLoaded(AdInfo adInfo);

    void onAdError(Object adError);

    void onAdClosed(Object ad);

    void onAdShown(Object ad);

    void onAdDismissed(Object ad);
}
