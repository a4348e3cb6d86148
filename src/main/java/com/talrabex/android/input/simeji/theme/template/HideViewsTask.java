/*
 * Runnable that hides the applying dialog's animation image and enable text, skipping either one
 * while it is null; INVISIBLE keeps their layout space.
 */
package com.talrabex.android.input.simeji.theme.template;

import android.view.View;

class HideViewsTask implements Runnable {
    final ApplyingDialog dialog;

    HideViewsTask(ApplyingDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        if (dialog.animationImage != null) {
            dialog.animationImage.setVisibility(View.INVISIBLE);
        }

        if (dialog.enableText != null) {
            dialog.enableText.setVisibility(View.INVISIBLE);
        }
    }
}
