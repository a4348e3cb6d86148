/*
 * Moves the splash progress bar up by 10 and reposts itself every progressDelay ms until the bar
 * reaches 100. It does nothing while progressDelay is 0 or there is no bar.
 */
package com.talrabex.android.input.simeji.theme.fragment;

class ProgressTicker implements Runnable {

	final SplashFragment owner;

	ProgressTicker(SplashFragment owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		if (owner.progressBar != null && owner.progressDelay != 0) {
			int progress = owner.progressBar.getProgress();
			if (progress < 100) {
				progress += 10;
				owner.setProgress(progress);
				owner.handler.postDelayed(owner.progressTask,
						owner.progressDelay);
			}
		}
	}
}
