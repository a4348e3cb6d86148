/*
 * Caches the package type, read from App.instance once at class initialization.
 */
package com.talrabex.android.input.simeji.theme.util;

import com.talrabex.android.input.simeji.theme.App;

public class Constants
{
    public static final int keyPackageType = PackageUtils.getPackageType(App.instance);
}
