/*
 * Receives ThemeApplier results: a theme applied, or a package action where 1 comes from the
 * install path and 2 from the open path.
 */
package com.talrabex.android.input.simeji.theme.util;

public interface ThemeApplierCallback
{
    void onThemeApplied();

    void onPackageAction(int actionType, String packageName);
}
