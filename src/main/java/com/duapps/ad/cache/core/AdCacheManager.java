/*
 * Base for a per-sid ad cache. It keeps the sid, a session id, a listener and volatile refresh
 * flags read across threads; subclasses supply size, valid count and pollAd.
 */
package com.duapps.ad.cache.core;

import android.content.Context;

import com.duapps.ad.AdDataCallback;

/**
 * 广告缓存管理器.
 */
public abstract class AdCacheManager {

    public int sid;
    public String sessionId;
    public volatile boolean refreshing;
    public volatile boolean refreshStarted;
    public volatile boolean loadFailed;
    /**
     * 定时刷新时没有人等待结果, 不回调错误.
     */
    public boolean suppressErrors;
    public AdDataCallback adListener;

    public AdCacheManager(Context context, int sid, long refreshInterval, String pkg) {
        this.sid = sid;
    }

    /**
     * 刷新缓存.
     *
     * @param refreshTimer 是否由定时器发起.
     */
    public void refresh(boolean refreshTimer) {
        // Each refresh clears the previous round's started and failed flags.
        refreshStarted = false;
        loadFailed = false;
        suppressErrors = refreshTimer;
    }

    public abstract int getCacheSize();

    public abstract int getValidCount();

    public abstract Object pollAd();
}
