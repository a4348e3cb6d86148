/*
 * Holds one process-wide ad manager that lazily builds an interstitial loader for the splash-start
 * scene, loads it once it is configured, and shows the loaded ad by casting the stored ad data to
 * the SDK type that matches the loader's class. Calls run getInstance, then loadAd, then showAd
 * once adResult carries ad data; release drops the singleton so the next getInstance builds a new
 * one.
 */
package com.talrabex.android.input.simeji.theme.ads.manager;

import android.content.Context;

import com.talrabex.android.input.simeji.theme.ad.AdInfo;
import com.talrabex.android.input.simeji.theme.ad.AdScene;
import com.talrabex.android.input.simeji.theme.ads.factory.AdProviderFactory;
import com.talrabex.android.input.simeji.theme.ads.provider.AdListener;
import com.talrabex.android.input.simeji.theme.ads.provider.AdLoader;
import com.talrabex.android.input.simeji.theme.ads.provider.DuInterstitialLoader;
import com.talrabex.android.input.simeji.theme.ads.provider.FacebookInterstitialLoader;
import com.duapps.ad.DuInterstitialAd;
import com.facebook.ads.InterstitialAd;

public class AdManager extends BaseAdHolder
{
    /**
     * Volatile so the double-checked creation in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile AdManager instance;

    private AdLoader currentAd;
    AdListener listener;
    AdInfo adResult;

    private AdManager(Context context)
    {
        super(context);
    }

    /**
     * Only the first call's context is kept; later calls return the existing instance and ignore
     * their argument until release clears it.
     */
    public static AdManager getInstance(Context context)
    {
        if (instance == null)
        {
            synchronized (AdManager.class)
            {
                if (instance == null)
                {
                    instance = new AdManager(context);
                }
            }
        }

        return instance;
    }

    public static boolean isAdEnabled()
    {
        return true;
    }

    /**
     * The loader is created once and keeps this manager as its listener target; if the factory
     * returns null, nothing loads and the next call tries to create it again.
     */
    public void loadAd()
    {
        if (currentAd == null)
        {
            AdProviderFactory factory = new AdProviderFactory();
            currentAd = factory.createAd(context, AdScene.SPLASH_START);
            if (currentAd != null)
            {
                currentAd.setListener(new AdListenerAdapter(this));
            }
        }

        // A loader that is not yet configured is kept but not loaded, so a later call can load it.
        if (currentAd != null && currentAd.isConfigured())
        {
            currentAd.load();
        }
    }

    public void setListener(AdListener listener)
    {
        this.listener = listener;
    }

    public void release()
    {
        if (currentAd != null)
        {
            currentAd.release();
        }

        instance = null;
    }

    /**
     * Does nothing while adResult or its ad data is null, or when the loader is of neither class
     * checked below; only the FacebookInterstitialLoader path checks that the ad finished loading
     * before showing it.
     */
    public void showAd()
    {
        if (adResult != null && adResult.adData != null)
        {
            if (currentAd instanceof FacebookInterstitialLoader)
            {
                InterstitialAd facebookAd = (InterstitialAd) adResult.adData;
                if (facebookAd.isAdLoaded())
                {
                    facebookAd.show();
                }
            }
            else if (currentAd instanceof DuInterstitialLoader)
            {
                ((DuInterstitialAd) adResult.adData).show();
            }
        }
    }
}
