/*
 * Chooses an interstitial ad loader for a scene by checking which placement-id string resource is
 * non-empty. The first resource wins, so the Du loader takes priority over the Facebook loader.
 */
package com.talrabex.android.input.simeji.theme.ads.factory;

import android.content.Context;

import com.talrabex.android.input.simeji.global.theme.blue3dwolf.R;
import com.talrabex.android.input.simeji.theme.ad.AdScene;
import com.talrabex.android.input.simeji.theme.ad.AdUtils;
import com.talrabex.android.input.simeji.theme.ads.provider.AdLoader;
import com.talrabex.android.input.simeji.theme.ads.provider.DuInterstitialLoader;
import com.talrabex.android.input.simeji.theme.ads.provider.FacebookInterstitialLoader;

public class AdProviderFactory
{
    public AdLoader createAd(Context context, AdScene scene)
    {
        AdLoader result = null;

        if (!AdUtils.isResourceEmpty(context, R.string.mbl_pid))
        {
            result = new DuInterstitialLoader(context, scene);
        }
        else if (!AdUtils.isResourceEmpty(context, R.string.fb_pid_interstitial))
        {
            result = new FacebookInterstitialLoader(context, scene);
        }

        // This stays null when both resources are empty, so callers must cope with having no
        // loader.
        return result;
    }
}
