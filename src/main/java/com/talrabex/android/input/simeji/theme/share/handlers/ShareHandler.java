/*
 * Base class holding the Context that subclasses use to start their share activities.
 */
package com.talrabex.android.input.simeji.theme.share.handlers;

import android.content.Context;

public abstract class ShareHandler {
    protected Context context;

    public ShareHandler(Context context) {
        this.context = context;
    }
}
