/*
 * Kinds of action an Action can carry, read through getType().
 */
package com.talrabex.android.input.simeji.theme.splash.action;

public enum ActionType {
    SWITCH_FRAGMENT,
    START_DOWNLOAD_ACTIVITY
}
