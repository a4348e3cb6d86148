/*
 * Forwards ad lifecycle callbacks from a loader to the owning AdManager's listener. It reads
 * manager.listener on every event, so a listener that is set or replaced later still receives
 * later callbacks. Only onAdLoaded changes manager state, by keeping the loaded AdInfo.
 */
package com.talrabex.android.input.simeji.theme.ads.manager;

import com.talrabex.android.input.simeji.theme.ad.AdInfo;
import com.talrabex.android.input.simeji.theme.ads.provider.AdListener;

class AdListenerAdapter implements AdListener
{
    final AdManager manager;

    AdListenerAdapter(AdManager manager)
    {
        this.manager = manager;
    }

    @Override
    public void onAdLoaded(AdInfo adInfo)
    {
        // The result is stored before the listener is notified, so the listener can already read
        // manager.adResult inside its own callback.
        manager.adResult = adInfo;

        // With no listener the event is dropped, though for loads the result is still kept in
        // adResult.
        if (manager.listener != null)
        {
            manager.listener.onAdLoaded(adInfo);
        }
    }

    @Override
    public void onAdError(Object adData)
    {
        if (manager.listener != null)
        {
            manager.listener.onAdError(adData);
        }
    }

    @Override
    public void onAdClosed(Object adData)
    {
        if (manager.listener != null)
        {
            manager.listener.onAdClosed(adData);
        }
    }

    @Override
    public void onAdShown(Object adData)
    {
        if (manager.listener != null)
        {
            manager.listener.onAdShown(adData);
        }
    }

    @Override
    public void onAdDismissed(Object adData)
    {
        if (manager.listener != null)
        {
            manager.listener.onAdDismissed(adData);
        }
    }
}
