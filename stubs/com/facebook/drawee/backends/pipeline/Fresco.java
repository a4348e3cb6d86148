/*
 * Stand-in for Fresco's entry point (com.facebook.drawee.backends.pipeline.Fresco). The real library
 * cannot run on a JVM (its SoLoader and native memory pools need a device), so images are fetched and
 * decoded by the stand-in SimpleDraweeView itself and initialize has nothing to set up.
 */
package com.facebook.drawee.backends.pipeline;

import android.content.Context;

public class Fresco {
    public static void initialize(Context context) {
    }
}
