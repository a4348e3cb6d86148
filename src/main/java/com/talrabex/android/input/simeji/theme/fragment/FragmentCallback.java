/*
 * Receiver that a fragment notifies with an Action once it is ready.
 */
package com.talrabex.android.input.simeji.theme.fragment;

import com.talrabex.android.input.simeji.theme.splash.action.Action;

public interface FragmentCallback {
	void onFragmentReady(Action action);
}
