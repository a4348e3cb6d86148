package com.talrabex.android.input.simeji.theme.widget;

public class ClickThrottle {

    private static long lastClickTime = 0;

    // True when called again within one second of the last accepted call.
    public static synchronized boolean isRapidClick() {

        long now = System.currentTimeMillis();
        if (Math.abs(now - lastClickTime) < 1000) {
            return true;
        } else {
            lastClickTime = now;
            return false;
        }
    }
}
