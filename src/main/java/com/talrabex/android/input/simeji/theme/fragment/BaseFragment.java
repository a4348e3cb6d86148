/*
 * Base fragment that inflates the layout given by getLayoutId once, keeps it in rootView and
 * returns that same view on later onCreateView calls. onActivityCreated runs onViewReady only if a
 * view exists. Subclasses report readiness through notifyCallback, which passes an Action to the
 * registered FragmentCallback if one is set.
 */
package com.talrabex.android.input.simeji.theme.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talrabex.android.input.simeji.theme.splash.action.Action;

public abstract class BaseFragment extends Fragment {
	protected View rootView;
	protected FragmentCallback callback;

	protected void notifyCallback(Action action) {
		if (callback != null) {
			callback.onFragmentReady(action);
		}
	}

	public void setCallback(FragmentCallback callback) {
		this.callback = callback;
	}

	protected abstract void onViewReady();

	protected abstract int getLayoutId();

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (rootView != null) {
			onViewReady();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (rootView != null) {
			return rootView;
		}

		int layoutId = getLayoutId();
		if (layoutId > 0) {
			rootView = inflater.inflate(layoutId, container, false);
		}
		return rootView;
	}

}
