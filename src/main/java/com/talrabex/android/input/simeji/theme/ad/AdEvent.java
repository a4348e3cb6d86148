/*
 * Stages of one ad request, paired with AdScene to pick a statistics id.
 */
package com.talrabex.android.input.simeji.theme.ad;

public enum AdEvent {
    REQ, FILL, IMP, CLICK, ERROR
}
