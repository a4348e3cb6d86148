/*
 * Interstitial ad for one placement id, whose ads come from a cache manager built for that id.
 * load starts a refresh and polls the manager through a main-looper handler every 100 ms until the
 * refresh has begun and ended, then reports success unless it failed; show takes one cached ad.
 * Present and dismiss arrive as local broadcasts keyed by the id, while errors and clicks come
 * back through AdDataCallback. The listener must be set before load or any callback, and close
 * ends the receiver registration and pending polls.
 */
package com.duapps.ad;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.duapps.ad.cache.core.AdEntity;
import com.duapps.ad.interstitial.InterstitialEvent;
import com.duapps.ad.interstitial.facebook.FacebookInterstitialCacheManager;

/**
 * 插屏广告: 通过FB插屏缓存为一个广告位取广告, 展示与关闭通过InterstitialEvent本地广播回调.
 */
public class DuInterstitialAd extends BroadcastReceiver implements AdDataCallback, Runnable {

    private final Context context;
    private final FacebookInterstitialCacheManager manager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private DuInterstitialAdListener listener;
    private AdEntity ad;

    public DuInterstitialAd(Activity activity, int sid, DuInterstitialAdType type) {
        context = activity;
        manager = new FacebookInterstitialCacheManager(activity, sid, 0, 1, activity.getPackageName());
        manager.adListener = this;
        IntentFilter filter = new IntentFilter(InterstitialEvent.INTERSTITIAL_AD_PRESENT.getAction(sid));
        filter.addAction(InterstitialEvent.INTERSTITIAL_AD_DISMISSED.getAction(sid));
        LocalBroadcastManager.getInstance(context).registerReceiver(this, filter);
    }

    public void setListener(DuInterstitialAdListener listener) {
        this.listener = listener;
    }

    /**
     * 加载广告: 刷新缓存, 刷新结束后回调.
     */
    public void load() {
        manager.refresh(false);
        run();
    }

    @Override
    public void run() {
        // Keeps waiting while the refresh has not begun or is still running; a refresh that ended
        // with loadFailed gets no callback here.
        if (!manager.refreshStarted || manager.refreshing) {
            handler.postDelayed(this, 100);
        } else if (!manager.loadFailed) {
            listener.onAdReceived();
        }
    }

    /**
     * 展示广告.
     */
    public void show() {
        // Null when the cache is empty; then nothing is shown.
        ad = (AdEntity) manager.pollAd();
        if (ad != null) {
            ad.registerViewForInteraction(null);
        }
    }

    /**
     * 关闭广告.
     */
    public void close() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
        handler.removeCallbacks(this);
        if (ad != null) {
            ad.destroy();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only the two registered actions arrive, so anything but present is treated as a dismiss.
        if (InterstitialEvent.INTERSTITIAL_AD_PRESENT.getAction(manager.sid).equals(intent.getAction())) {
            listener.onAdPresent();
        } else {
            listener.onAdDismissed();
        }
    }

    @Override
    public void onError(AdError error) {
        listener.onAdFail(error.getErrorCode());
    }

    @Override
    public void onClick() {
        listener.onAdClicked();
    }
}
