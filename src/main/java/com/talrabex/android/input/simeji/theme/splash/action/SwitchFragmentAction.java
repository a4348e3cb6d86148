/*
 * Action tagged SWITCH_FRAGMENT that carries the BaseFragment to switch to, fixed at construction
 * and read back through getFragment().
 */
package com.talrabex.android.input.simeji.theme.splash.action;

import com.talrabex.android.input.simeji.theme.fragment.BaseFragment;

public class SwitchFragmentAction extends Action {

    private BaseFragment fragment;

    public SwitchFragmentAction(BaseFragment fragment) {
        super(ActionType.SWITCH_FRAGMENT);
        this.fragment = fragment;
    }

    public BaseFragment getFragment() {
        return fragment;
    }
}
