/*
 * Enumerates four choices: applying the theme, opening one of two apps, or going to Google Play.
 */
package com.talrabex.android.input.simeji.theme.util;

public enum ThemeApplyAction
{
    APPLY_THEME,
    OPEN_FACEMOJI_APP,
    OPEN_LITE_APP,
    GOTO_GOOGLE_PLAY
}
