/*
 * Interface for download and activate requests, each handed the Context to act with.
 */
package com.talrabex.android.input.simeji.theme.template;

import android.content.Context;

public interface ActionCallback {

    void onDownloadRequested(Context context);

    void onActivateRequested(Context context);
}
