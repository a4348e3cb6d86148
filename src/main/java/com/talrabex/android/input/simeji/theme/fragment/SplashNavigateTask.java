/*
 * Runnable that calls SplashFragment.navigateNext; onStart posts it to leave the splash screen.
 */
package com.talrabex.android.input.simeji.theme.fragment;

class SplashNavigateTask implements Runnable {

	final SplashFragment owner;

	SplashNavigateTask(SplashFragment owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.navigateNext();
	}
}
