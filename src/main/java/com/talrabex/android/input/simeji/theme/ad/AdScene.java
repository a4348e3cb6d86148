/*
 * Places where an ad can appear; NONE maps to no statistics id.
 */
package com.talrabex.android.input.simeji.theme.ad;

public enum AdScene {
    SPLASH_START, SPLASH_RESUME, SPLASH_EXIT, CLICK_ACTIVE, NONE
}
