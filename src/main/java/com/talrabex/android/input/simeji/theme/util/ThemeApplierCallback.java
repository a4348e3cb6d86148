package com.talrabex.android.input.simeji.theme.util;

public abstract interface ThemeApplierCallback
{
    public abstract void onThemeApplied();

    public abstract void onPackageAction(int actionType, String packageName);
}
