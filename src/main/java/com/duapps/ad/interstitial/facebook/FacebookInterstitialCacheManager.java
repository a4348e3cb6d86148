/*
 * Keeps a small cache of loaded Facebook interstitial ads for one sid and refills it on a
 * background handler thread. A refresh posts message 0, whose handler prunes null or expired
 * entries from readyAds, counts the valid ones and, if there are fewer than targetCount, posts
 * message 2 with the shortfall. Each message 2 builds one FacebookAdWrapper for the next placement
 * ID in rotation, plus a CacheAdListener that posts the following message 2 with one fewer count
 * once the load finishes. The refreshing flag, shared with the listeners, stops a second refresh
 * from starting until that chain ends. Callers take the oldest valid ad through takeReadyAd or
 * pollAd, under the readyAds monitor.
 */
package com.duapps.ad.interstitial.facebook;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;
import android.os.SystemClock;
import android.util.Log;

import com.duapps.ad.base.LogHelper;
import com.duapps.ad.base.PlacementIdStore;
import com.duapps.ad.base.SharedPrefsUtils;
import com.duapps.ad.cache.core.AdCacheManager;
import com.duapps.ad.cache.core.AdEntity;
import com.duapps.ad.stats.AdStatsHelper;
import com.duapps.ad.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class FacebookInterstitialCacheManager extends AdCacheManager implements Handler.Callback {
    /**
     * 广告缓存列表, 通过takeReadyAd()取出.
     */
    final List readyAds = new LinkedList();
    /**
     * Placement IDs rotated through by nextPlacementId; guarded by their own monitor.
     */
    List placementIds = new ArrayList();
    /**
     * 广告最低缓存个数, 不能小于1.
     */
    private int targetCount;
    Context context = null;
    /**
     * FB广告刷新循环使用.
     */
    private int placementIndex = 0;
    /**
     * 广告刷新Handler.
     *
     * 整个刷新的过程在对应的handler线程中运行, 广告缓存也是线程安全的.
     */
    Handler handler;

    public FacebookInterstitialCacheManager(Context context, int sid, long refreshInterval, int adCacheCount, String pkg) {
        super(context, sid, refreshInterval, pkg);
        this.context = context.getApplicationContext();

        CommonUtils.checkSid(this.sid);

        setPlacementIds(PlacementIdStore.getInstance(this.context).getFacebookIds(sid));

        // All refresh messages run serially on this thread; readyAds is still locked because
        // takeReadyAd and the listeners may reach it from other threads.
        HandlerThread handlerThread = new HandlerThread("fbInterstitial", Process.THREAD_PRIORITY_BACKGROUND);

        handlerThread.start();
        handler = new Handler(handlerThread.getLooper(), this);

        if (placementIds.size() <= 0) {
            LogHelper.debug("FacebookInterstitialCacheManager", "Refresh request failed: no available Placement Id");

            Log.e("Du InterstitialAd", "Please setup fbids in DuAdNetwork init method");
        }

        // Counts outside 1 to 5 fall back to 1: 0 or 7 become 1, while 3 stays 3, so targetCount
        // is at least 1 after construction.
        if (adCacheCount <= 0 || adCacheCount > 5) {// FB默认每次刷新1个广告
            adCacheCount = 1;
        }

        targetCount = adCacheCount;

        handler.sendEmptyMessageDelayed(1, SharedPrefsUtils.getFacebookCacheTime(this.context));
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0: // 外部发起刷新请求
                // Drops further queued refresh requests, since this one counts the cache anyway.
                handler.removeMessages(0);

                // A refresh already running ignores the new request; the running chain clears the
                // flag when it ends.
                if (refreshing) {
                    LogHelper.debug("FacebookInterstitialCacheManager", "Refresh request failed: already refreshing");

                    return true;
                } else {
                    // 不在刷新中
                    refreshing = true;
                    refreshStarted = true;
                }

                // 统计当前缓存中有效的广告数
                int green = 0;

                synchronized (readyAds) {
                    Iterator it = readyAds.iterator();

                    FacebookAdWrapper adw = null;

                    // Null and expired entries are removed, and expired ones are also destroyed.
                    // Example: target 3 with two valid ads and one expired gives green 2 and need
                    // 1.
                    while (it.hasNext()) {
                        adw = (FacebookAdWrapper) it.next();

                        if (adw == null) {
                            it.remove();
                        } else if (adw.isValid()) {
                            green++;
                        } else {
                            it.remove();

                            adw.destroy();
                        }
                    }
                }

                if (green < targetCount) {
                    // start refresh
                    int need = targetCount - green;

                    if (LogHelper.isLogEnabled()) {
                        LogHelper.debug("FacebookInterstitialCacheManager", "Refresh request send: green = " + green + " ,need = " + need);
                    }

                    // need travels in arg1 and CacheAdListener counts it down after each load.
                    handler.obtainMessage(2, need, 0).sendToTarget();
                } else {
                    LogHelper.debug("FacebookInterstitialCacheManager", "Refresh request OK: green is full");

                    refreshing = false;
                }

                return true;
            case 2: // 加载广告
                int needTimes = msg.arg1;
                // A count of zero ends the chain, which is how a CacheAdListener's final count of
                // 0 finishes a refresh.
                if (needTimes > 0) {
                    loadAd(msg, needTimes);
                } else {
                    refreshing = false;
                    LogHelper.debug("FacebookInterstitialCacheManager", "Refresh result: DONE for green count");
                }
                return true;
        }

        return false;
    }

    private void loadAd(Message msg, final int needCount) {
        final String placementId = nextPlacementId();

        LogHelper.debug("FacebookInterstitialCacheManager", "refresh FB -> id = " + placementId);

        // With no IDs the chain stops here, and both flags are reset so a later refresh is not
        // blocked.
        if (placementId == null) {
            LogHelper.error("DuNativeAd", "No Available Placement ID");

            refreshing = false;
            refreshStarted = false;

            return;
        }

        // sid is passed as the wrapper's adType, so its show and click reports carry it.
        FacebookAdWrapper adw = new FacebookAdWrapper(context, placementId, sid, sessionId);
        final long t = SystemClock.elapsedRealtime();

        adw.setListener(new CacheAdListener(this, placementId, t, adw, needCount));
        adw.loadAd();
    }

    /**
     * 将需要缓存广告的Placement id设置给缓存管理器.
     *
     * @param ids 需要缓存广告的Placement id列表.
     */
    private void setPlacementIds(List ids) {
        if (ids == null || ids.size() <= 0) {
            return;
        }

        synchronized (placementIds) {
            placementIds.clear();

            placementIds.addAll(ids);
        }
    }

    /**
     * 获取下一个广告刷新使用的Placement id.
     *
     * @return 下一个广告刷新的Placement id.
     */
    private String nextPlacementId() {
        synchronized (placementIds) {
            if (placementIds.size() <= 0) {
                return null;
            }

            if (placementIndex >= placementIds.size()) {
                return (String) placementIds.get(0);
            }

            String res = (String) placementIds.get(placementIndex);

            // Round robin: with three IDs and index 2, ids[2] is returned and the index wraps to
            // 0; if the list has shrunk below the index, the first ID is returned instead, without
            // advancing.
            placementIndex = (placementIndex + 1) % placementIds.size();

            return res;
        }
    }

    /**
     * 取出缓存内的ad
     */
    public AdEntity takeReadyAd() {
        FacebookAdWrapper adw = null;

        synchronized (readyAds) {
            // Takes from the front, so the oldest cached ad goes out first; invalid ads met on the
            // way are destroyed and dropped, and null is returned when none is valid.
            while (readyAds.size() > 0) {
                adw = (FacebookAdWrapper) readyAds.remove(0);

                if (adw == null) {
                    continue;
                } else if (adw.isValid()) {
                    break;
                } else {
                    adw.destroy();
                    adw = null;
                }
            }
        }

        // 缓存统计
        AdStatsHelper.reportCacheResult(context, adw == null ? "FAIL" : "OK", sid);

        return adw;
    }

    @Override
    public void refresh(boolean refreshTimer) {
        // super runs first; a load is requested only when the network is available and targetCount
        // is positive.
        super.refresh(refreshTimer);

        if (!CommonUtils.isNetworkAvailable(context)) {
            LogHelper.debug("FacebookInterstitialCacheManager", "network error && sid = " + sid);
        } else {
            LogHelper.debug("FacebookInterstitialCacheManager", "Refresh request...");

            if (targetCount <= 0) {
                LogHelper.debug("FacebookInterstitialCacheManager", "Refresh request failed: no available Placement Id");
            } else {
                handler.obtainMessage(0).sendToTarget();
            }
        }
    }

    @Override
    public int getCacheSize() {
        // Returns the target count, not the number of ads currently held.
        return targetCount;
    }

    @Override
    public int getValidCount() {
        int green = 0;

        // Prunes like a refresh does, so calling it also removes and destroys expired ads.
        synchronized (readyAds) {
            Iterator it = readyAds.iterator();

            FacebookAdWrapper adw = null;

            while (it.hasNext()) {
                adw = (FacebookAdWrapper) it.next();

                if (adw == null) {
                    it.remove();
                } else if (adw.isValid()) {
                    green++;
                } else {
                    it.remove();

                    adw.destroy();
                }
            }
        }

        return green;
    }

    @Override
    public Object pollAd() {
        // Same as takeReadyAd, including removing the ad and reporting the cache result.
        return takeReadyAd();
    }
}
