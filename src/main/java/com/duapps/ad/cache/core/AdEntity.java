/*
 * One cached ad: getters for its display content, view registration for interaction, a callback
 * and session id, and destroy.
 */
package com.duapps.ad.cache.core;

import android.view.View;

import com.duapps.ad.AdDataCallback;

/**
 * 缓存中的一个广告.
 */
public interface AdEntity {

    void registerViewForInteraction(View container);

    void unregisterView();

    void setAdCallback(AdDataCallback callback);

    void setSessionId(String sessionId);

    void destroy();

    String getTitle();

    String getShortDesc();

    String getIconUrl();

    String getImageUrl();

    String getCallToAction();

    float getRating();

    int getAdChannelType();

    Object getAdObject();

    String getSourceType();

    Object getRawAd();
}
