/*
 * Shared base for ad loaders that keeps the context, scene and listener for subclasses. The
 * listener is null until setListener is called and is nulled again by clearListener.
 */
package com.talrabex.android.input.simeji.theme.ads.provider;

import android.content.Context;

import com.talrabex.android.input.simeji.theme.ad.AdScene;

/**
 * Base {@link AdLoader}
 *
 * @see {@link AdLoader}
 */

public abstract class BaseAdLoader implements AdLoader {

    protected Context context;
    protected AdListener listener;
    protected AdScene scene;

    public BaseAdLoader(Context context, AdScene scene) {
        this.context = context;
        this.scene = scene;
    }

    @Override
    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Used to clear listener after {@link #release()}
     */
    public void clearListener() {
        // FacebookInterstitialLoader calls this at the end of release.
        this.listener = null;
    }
}
