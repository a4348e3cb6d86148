package com.talrabex.android.input.simeji.theme.ads.provider;

/**
 * Ad loader, cooperate with {@link AdListener}
 *
 * @see {@link AdListener}, {@link BaseAdLoader}
 */

public interface AdLoader {

    void setListener(AdListener listener);

    void load();

    boolean isConfigured();

    void release();
}
