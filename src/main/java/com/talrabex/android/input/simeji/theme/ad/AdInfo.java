/*
 * Plain mutable holder for one ad: its display fields, its kind and scene, and the SDK object
 * behind it. AdListener.onAdLoaded hands it to listeners.
 */
package com.talrabex.android.input.simeji.theme.ad;

/**
 * Model
 *
 * @see {@link com.talrabex.android.input.simeji.theme.ads.provider.BaseAdLoader}
 * @see {@link AdStatistics}
 */

public class AdInfo {

    /**
     * is native or interstitial
     */
    public boolean isNative = true;

    /**
     * Ad type
     */
    public AdType adType = AdType.NONE;

    /**
     * Ad scene
     */
    public AdScene adScene = AdScene.NONE;

    public String title = null;

    public String subtitle = null;

    public String description = null;

    public Object icon = null;

    public Object image = null;

    public String actionText = null;

    public float rating = 0f;

    /**
     * Ad SDK's model
     */
    public Object adData = null;

    public Object tag = null;

    @Override
    public String toString() {
        // Calls name() on adType and adScene, so both must stay non-null; they start as NONE.
        // adData and tag are null-checked and print as "null".
        return "is native : " + isNative + " / ad type : " + adType.name() + " / ad scene : " + adScene.name() + " / title : " + title + " / subtitle : " + subtitle + " / description : " + description + " / icon : " + icon + " / image : " + image + " / action text : " + actionText + " / rating : " + rating + " / ad data : " + (adData == null ? "null" : adData.toString()) + " / tag : " + (tag == null ? "null" : tag.toString());
    }
}
