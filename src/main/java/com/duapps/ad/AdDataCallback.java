/*
 * Listener, held as AdCacheManager.adListener, for ad load errors and clicks.
 */
package com.duapps.ad;

/**
 * 广告缓存的回调：加载失败、点击.
 */
public interface AdDataCallback {

    void onError(AdError error);

    void onClick();
}
