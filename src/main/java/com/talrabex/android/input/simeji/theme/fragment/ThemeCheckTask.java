package com.talrabex.android.input.simeji.theme.fragment;

class ThemeCheckTask implements Runnable {

	final SplashFragment owner;

	ThemeCheckTask(SplashFragment obj) {
		owner = obj;
	}

	@Override
	public void run() {
		owner.checkDownloadState();
	}
}
