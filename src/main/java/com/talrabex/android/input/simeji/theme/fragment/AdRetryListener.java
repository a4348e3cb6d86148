/*
 * Retries the splash ad after a load error by posting the fragment's adLoadTask on its handler one
 * second later. All other ad events are ignored.
 */
package com.talrabex.android.input.simeji.theme.fragment;

import com.talrabex.android.input.simeji.theme.ad.AdInfo;
import com.talrabex.android.input.simeji.theme.ads.provider.AdListener;

class AdRetryListener implements AdListener {

	final SplashFragment owner;

	AdRetryListener(SplashFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onAdLoaded(AdInfo result) {
	}

	@Override
	public void onAdError(Object adResult) {
		// Retry a limited number of times
		++owner.retryCount;
		// retryCount counts errors: at 1 and 2 a retry is posted, and at 3 it stops, so after the
		// third error no retry follows.
		if (owner.retryCount < 3 && owner.handler != null) {
			owner.handler.postDelayed(owner.adLoadTask, 1000);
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
