/*
 * Runnable posted by GalleryListPanel.setStateDelayed that moves the panel to ERROR when it runs.
 */
package com.talrabex.android.input.simeji.theme.components;

import java.lang.ref.WeakReference;

/**
 * Runnable wrapper for a delayed state change.
 *
 */
public class StateChangeTask implements Runnable {
    /**
     * A weak reference, so a pending task does not keep the panel alive; if the panel has been
     * collected, run does nothing.
     */
    WeakReference viewRef;

    public StateChangeTask(GalleryListPanel listPanel) {
        viewRef = new WeakReference(listPanel);
    }

    @Override
    public void run() {
        GalleryListPanel listPanel = (GalleryListPanel) viewRef.get();
        if (listPanel != null) {
            listPanel.setState(GalleryListPanel.ERROR);
        }
    }
}
