/*
 * Hosts a single content container and starts by placing a splash fragment in it. That fragment
 * reports back through onFragmentReady with an Action. A switch action shows an ad and swaps in
 * the fragment the action carries. A download action opens the download activity and closes this
 * one. Any other action type is ignored.
 */
package com.talrabex.android.input.simeji.theme.template;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;

import com.talrabex.android.input.simeji.global.theme.blue3dwolf.R;
import com.talrabex.android.input.simeji.theme.ads.manager.AdManager;
import com.talrabex.android.input.simeji.theme.fragment.BaseFragment;
import com.talrabex.android.input.simeji.theme.fragment.FragmentCallback;
import com.talrabex.android.input.simeji.theme.fragment.SplashFragment;
import com.talrabex.android.input.simeji.theme.splash.action.Action;
import com.talrabex.android.input.simeji.theme.splash.action.SwitchFragmentAction;

public class MainActivity extends AppCompatActivity implements FragmentCallback {

    private void addFragment(FragmentActivity activity, BaseFragment fragment, int layoutId) {
        FragmentManager manager = activity.getFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(layoutId, fragment);
        // Plain commit throws if the activity has already saved its state; it is safe here because
        // it only runs from onCreate.
        transaction.commit();
    }

    private void replaceFragment(FragmentActivity activity, BaseFragment fragment, int layoutId) {
        FragmentManager manager = activity.getFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(layoutId, fragment);
        // commitAllowingStateLoss lets the swap go through even if the callback arrives after
        // state was saved, at the cost of the change possibly being lost on restore.
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        addFragment(this, SplashFragment.newInstance(this), R.id.fl_content_root);
    }

    @Override
    public void onFragmentReady(Action action) {
        switch (action.getType()) {
            case SWITCH_FRAGMENT:
                // The ad is requested before the fragment swap, for every switch action.
                AdManager.getInstance(this).showAd();
                replaceFragment(this, ((SwitchFragmentAction) action).getFragment(), R.id.fl_content_root);
                return;
            case START_DOWNLOAD_ACTIVITY:
                DownloadFacemojiActivity.start(this);
                // Finishing removes this activity from the back stack, so back from the download
                // screen does not return to the splash.
                finish();
                return;
            default:
        }
    }
}
