/*
 * Runnable that calls SplashFragment.loadAd; AdRetryListener posts it to retry a failed ad load.
 */
package com.talrabex.android.input.simeji.theme.fragment;

class AdLoadTask implements Runnable {

	final SplashFragment owner;

	AdLoadTask(SplashFragment owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.loadAd();
	}
}
