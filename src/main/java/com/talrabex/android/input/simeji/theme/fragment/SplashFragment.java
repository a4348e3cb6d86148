/*
 * Shows the splash screen. It sets text for the package type, starts an animation and a progress
 * bar, loads an ad with retries, starts background loads and then navigates on. Its
 * package-private fields are shared with the helper runnables, which post through one handler, so
 * onDestroy clears that handler to stop any pending work.
 */
package com.talrabex.android.input.simeji.theme.fragment;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talrabex.android.input.simeji.global.theme.blue3dwolf.R;
import com.talrabex.android.input.simeji.theme.ads.provider.AdListener;
import com.talrabex.android.input.simeji.theme.ads.manager.AdManager;
import com.talrabex.android.input.simeji.theme.splash.action.Action;
import com.talrabex.android.input.simeji.theme.splash.action.ActionType;
import com.talrabex.android.input.simeji.theme.splash.action.SwitchFragmentAction;
import com.talrabex.android.input.simeji.theme.util.Constants;
import com.talrabex.android.input.simeji.theme.util.PackageUtils;
import com.talrabex.android.input.simeji.theme.util.net.loader.AppVersionLoader;
import com.talrabex.android.input.simeji.theme.util.net.loader.SkinRecLoader;
import com.talrabex.android.input.simeji.theme.util.net.share.ShortUrlTask;
import com.talrabex.android.input.simeji.theme.statistics.StatisticLogger;
import com.baidu.cache.TaskExecutor;

public class SplashFragment extends BaseFragment {
    /**
     * Created with the fragment, so posted tasks run on the thread that constructed it.
     */
    Handler handler = new Handler();
    
    /**
     * Number of failed ad loads so far; only AdRetryListener changes it.
     */
    int retryCount;

    private Runnable navigateTask = new SplashNavigateTask(this);

    private AdListener adListener = new AdRetryListener(this);
    
    ProgressBar progressBar;
    
    Runnable progressTask = new ProgressTicker(this);
    
    /**
     * Interval in ms for ProgressTicker; at 0 the ticker does not advance.
     */
    long progressDelay;
    
    Runnable adLoadTask = new AdLoadTask(this);

    /**
     * The callback is set only when the activity implements FragmentCallback; otherwise the
     * fragment has none.
     */
    public static SplashFragment newInstance(Activity activity) {
        SplashFragment fragment = new SplashFragment();
        if (activity instanceof FragmentCallback) {
            fragment.setCallback((FragmentCallback) activity);
        }
        return fragment;
    }
    
    final void loadAd() {
        AdManager.getInstance(getActivity());
        // The retry listener is registered before loading, so load errors reach AdRetryListener;
        // nothing happens when ads are disabled.
        if (AdManager.isAdEnabled()) {
            AdManager.getInstance(getActivity()).setListener(adListener);
            AdManager.getInstance(getActivity()).loadAd();
        }        
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void onViewReady() {
        rootView.setVisibility(View.INVISIBLE);

        TextView descText = (TextView)rootView.findViewById(R.id.desc_text);
        TextView bottomText = (TextView)rootView.findViewById(R.id.bottom_text);

        // 0: theme, 1: sticker, 2: emoji
        switch (Constants.keyPackageType) {
        case 0:
            descText.setText(getResources().getString(R.string.splash_desc_text));
            break;
        case 1:
            descText.setText(getResources().getString(R.string.splash_desc_text_sticker));
            break;
        case 2:
            descText.setText(getResources().getString(R.string.splash_desc_text_emoji));
            break;
        default:
            // Package types other than 0, 1 or 2 throw, so keyPackageType must be set before the
            // view is ready.
            throw new IllegalArgumentException();
        }

        bottomText.setText(R.string.splash_bottom_text);
        
        // Initialise progress bar
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // A max of 100 matches the limit at which ProgressTicker stops.
        progressBar.setMax(100);
        
        loadAd();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops every pending navigate, progress and ad-retry task so none runs against a
        // destroyed fragment. It also detaches the listener so later ad errors post no retries.
        handler.removeCallbacksAndMessages(null);
        AdManager.getInstance(getActivity()).setListener(null);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatisticLogger.stopStatistic();
        StatisticLogger.flushStatistics(getActivity(),true);
    }

    @Override
    public void onResume() {
        super.onResume();
        StatisticLogger.startStatistic();
        // Logged on each resume, paired with the stop and flush in onPause.
        StatisticLogger.logId(100001);
    }

    public void navigateNext() {

        // A download is needed only when there is no preinstalled package and the named keyboard
        // activity is unavailable; otherwise MainFragment is shown.
        boolean needsDownload = !PackageUtils.hasPreinstalledPackage(getActivity()) &&
                !PackageUtils.isKeyboardActivityAvailable(getActivity(), "com.baidu.simeji.settings.guide.GuidingForUserActivity");
        
        Action action = needsDownload ? new Action(ActionType.START_DOWNLOAD_ACTIVITY) :
            new SwitchFragmentAction(MainFragment.newInstance(getActivity()));
        
        notifyCallback(action);
    }

    public void setProgress(int progress) {
        if (progressBar != null) {
            progressBar.setProgress(progress);
        }
    }
    
    @Override
    public void onStart() {
        super.onStart();
        SkinRecLoader.loadSkinRecommendations(getActivity(), "https://skins.example/skins/androidI18n/getApkRec?version=1&");
        AppVersionLoader.checkAppVersion(getActivity());
        // Navigation is posted with a 1 ms delay, so it runs after onStart returns, on a later
        // handler pass.
        handler.postDelayed(navigateTask, 1);
        
        //Set and start progress
        progressBar.setProgress(10);
        // With a delay of 0, the first ProgressTicker run skips its step, so the bar stays at 10.
        progressDelay = 0;
        
        handler.postDelayed(progressTask, progressDelay);
        ImageView imageView = (ImageView) rootView.findViewById(R.id.splash_animation);
        Drawable drawable = imageView.getBackground();
        // Starts the background frame animation only when the view's background is an
        // AnimationDrawable.
        if (drawable != null && drawable instanceof AnimationDrawable) {
            ((AnimationDrawable)drawable).start();
        }
        // A short share URL is requested in the background only when none is stored yet.
        if (!ShortUrlTask.hasShortUrl(getActivity())) {
            TaskExecutor.getInstance().submit(
                    new ShortUrlTask(ShortUrlTask.getShareUrl(getActivity())), true);
        }
    }
}
