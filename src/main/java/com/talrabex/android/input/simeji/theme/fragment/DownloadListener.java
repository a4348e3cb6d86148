package com.talrabex.android.input.simeji.theme.fragment;

import com.talrabex.android.input.simeji.theme.ad.AdInfo;
import com.talrabex.android.input.simeji.theme.ads.provider.AdListener;

class DownloadListener implements AdListener {

	final SplashFragment owner;

	DownloadListener(SplashFragment obj) {
		owner = obj;
	}

	@Override
	public void onAdLoaded(AdInfo result) {
	}

	@Override
	public void onAdError(Object adResult) {
		// Retry a limited number of times
		++owner.pollCount;
		if (owner.pollCount < 3 && owner.handler != null) {
			owner.handler.postDelayed(owner.themeCheckTask, 1000);
		}
	}

	@Override
	public void onAdClosed(Object adResult) {
	}

	@Override
	public void onAdShown(Object adResult) {
	}

	@Override
	public void onAdDismissed(Object adResult) {
	}
}
