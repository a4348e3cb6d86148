/*
 * An abstract base that keeps a Context, which subclasses read through the protected field.
 */
package com.talrabex.android.input.simeji.theme.ads.manager;

import android.content.Context;

public abstract class BaseAdHolder
{
    protected Context context;

    public BaseAdHolder(Context context)
    {
        this.context = context;
    }
}
