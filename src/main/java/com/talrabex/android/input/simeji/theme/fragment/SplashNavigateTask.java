package com.talrabex.android.input.simeji.theme.fragment;

class SplashNavigateTask implements Runnable {

	final SplashFragment owner;

	SplashNavigateTask(SplashFragment obj) {
		owner = obj;
	}

	@Override
	public void run() {
		owner.navigateNext();
	}
}
