/*
 * Wraps one Facebook InterstitialAd as an AdEntity and relays the SDK's callbacks to a single
 * AdWrapperListener. Whenever no listener is set, a shared no-op listener stands in, so the
 * forwarding methods never call through null. loadAd starts at most one SDK request per wrapper,
 * and onAdLoaded stamps the load time that isValid compares against the cache time from shared
 * preferences. The ad is shown through registerViewForInteraction, which ignores the views passed
 * in; shows and clicks are reported with the adType and sessionId given by the creator. The text
 * and image getters return null.
 */
package com.duapps.ad.interstitial.facebook;

import android.content.Context;
import android.view.View;

import com.duapps.ad.AdDataCallback;
import com.duapps.ad.base.LogHelper;
import com.duapps.ad.base.SharedPrefsUtils;
import com.duapps.ad.cache.core.AdEntity;
import com.duapps.ad.stats.AdEventReporter;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.util.List;

public class FacebookAdWrapper implements AdEntity, InterstitialAdListener {

    private static final AdWrapperListener noOpListener = new NoOpAdListener();
    private AdWrapperListener listener;

    private String placementId;
    /**
     * 封装的FB广告.
     */
    private InterstitialAd facebookAd;

    /**
     * 广告是否请求刷新.
     */
    private volatile boolean loadRequested = false;

    /**
     * Epoch milliseconds of the last onAdLoaded; 0 until then.
     */
    private long loadedAt = 0L;
    private String sessionId;
    private Context context;
    private int adType;

    public FacebookAdWrapper(Context context, String placementId, int adType, String sessionId) {
        super();
        this.listener = noOpListener;
        this.context = context;
        this.placementId = placementId;
        this.adType = adType;
        this.facebookAd = new InterstitialAd(context, this.placementId);
        this.facebookAd.setAdListener(this);
        this.sessionId = sessionId;
    }

    @Override
    public void registerViewForInteraction(View container) {
        this.registerViewForInteraction(container, null);

    }

    public void registerViewForInteraction(View container, List clickableViews) {
        if (this.facebookAd.isAdLoaded()) {
            boolean isShown = this.facebookAd.show();
            // Only a show() that returns true is reported as displayed; a failed show is only
            // logged.
            if (isShown) {
                // 统计插屏广告显示
                AdEventReporter.reportShow(context, adType, sessionId);
            }
            LogHelper.debug("FacebookInterstitialWrapper", "FB Interstitial Ad show result : " + isShown);
        }
    }

    @Override
    public void setAdCallback(AdDataCallback callback) {
    }

    /**
     * Null restores the no-op listener, so the callback methods need no null checks.
     */
    public void setListener(AdWrapperListener interstitialAdListener) {
        if (interstitialAdListener == null) {
            listener = noOpListener;
        } else {
            listener = interstitialAdListener;
        }
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {
        this.listener.onInterstitialDisplayed(this);
    }

    @Override
    public void onError(Ad ad, AdError error) {
        // Converts the SDK error into the package's AdError, keeping its code and message.
        this.listener.onAdError(this, new com.duapps.ad.AdError(error.getErrorCode(), error.getErrorMessage()));
    }

    @Override
    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public boolean isValid() {
        long interval = System.currentTimeMillis() - this.loadedAt;
        LogHelper.debug("FacebookInterstitialWrapper", "isValid()...ttl : " + interval + ", FacebookCacheTime : " + SharedPrefsUtils.getFacebookCacheTime(context));
        // Valid only inside the cache window: with a cache time of 3,600,000 ms, an ad loaded
        // 1,000,000 ms ago passes and one loaded 4,000,000 ms ago fails; the interval must also be
        // positive.
        return interval < SharedPrefsUtils.getFacebookCacheTime(context) && interval > 0;
    }

    @Override
    public void unregisterView() {

    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        this.listener.onInterstitialDismissed(this);
    }

    @Override
    public void destroy() {
        // The listener is reset before destroying, so any late SDK callback goes to the no-op
        // listener instead of the previous one.
        this.listener = noOpListener;
        this.facebookAd.destroy();
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // Stamped before notifying, so a listener that calls isValid already sees the new time.
        this.loadedAt = System.currentTimeMillis();
        this.listener.onAdLoaded(this);
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public void onAdClicked(Ad ad) {
        this.listener.onAdClicked(this);
        // 插屏广告点击统计
        AdEventReporter.reportClick(context, adType, sessionId);
    }

    @Override
    public String getShortDesc() {
        return null;
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        this.listener.onLoggingImpression(this);
    }

    @Override
    public String getIconUrl() {
        return null;
    }

    @Override
    public String getImageUrl() {
        return null;
    }

    @Override
    public String getCallToAction() {
        return null;
    }

    @Override
    public float getRating() {
        LogHelper.debug("FacebookInterstitialWrapper", "FB Interstitial Ad has no rating, we get default rating.");
        //插屏不显示rate，因此返回一个固定值
        return 4.555f;
    }

    @Override
    public int getAdChannelType() {
        return 9;
    }

    @Override
    public Object getAdObject() {
        return this.facebookAd;
    }

    @Override
    public String getSourceType() {
        return "fbis";
    }

    @Override
    public Object getRawAd() {
        return this.facebookAd;
    }

    public void loadAd() {
        // An ad that is already loaded is reported at once, without a new request and without
        // updating loadedAt.
        if (this.facebookAd.isAdLoaded()) {
            this.listener.onAdLoaded(this);
            return;
        }

        // The flag is set before the request and not cleared in this class, so later calls start
        // no new request unless the ad is already loaded.
        if (!loadRequested) {
            loadRequested = true;

            try {
                this.facebookAd.loadAd();
            } catch (Exception e) {
                // A synchronous SDK exception becomes an error callback with code -1 and the
                // exception text, so failures reach the listener by one path.
                this.listener.onAdError(this, new com.duapps.ad.AdError(-1, String.valueOf(e)));
            }
        }
    }

    public String getPlacementId() {
        return placementId;
    }
}
