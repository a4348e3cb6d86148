/*
 * Kinds of ad an AdInfo can carry; NONE is its default.
 */
package com.talrabex.android.input.simeji.theme.ad;

public enum AdType {
    FACEBOOK_INTERSTITIAL, FACEBOOK_NATIVE, NONE
}
