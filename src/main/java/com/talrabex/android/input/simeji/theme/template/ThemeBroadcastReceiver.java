/*
 * A broadcast receiver forwards intents that carry one specific action string to a static
 * callback. The callback is registered with setCallback and removed with clearCallback. It is
 * shared by every receiver instance, and broadcasts arriving while it is null are dropped.
 */
package com.talrabex.android.input.simeji.theme.template;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receive message from simeji.
 */
public class ThemeBroadcastReceiver extends BroadcastReceiver {

    private static ThemeActionCallback callback;

    public static void clearCallback() {
        callback = null;
    }

    public static void setCallback(ThemeActionCallback callback) {
        ThemeBroadcastReceiver.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("simeji_automatic_filter_action_form_extbrapcast") && callback != null) {
            callback.onIntentResult(intent);
        }
    }

}
