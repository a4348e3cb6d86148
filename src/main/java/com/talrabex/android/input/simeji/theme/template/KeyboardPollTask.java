/*
 * Runnable that retries showKeyboard on the dialog's input field every 500 ms until it succeeds or
 * the dialog stops showing.
 */
package com.talrabex.android.input.simeji.theme.template;

class KeyboardPollTask implements Runnable {
    final ApplyingDialog dialog;

    KeyboardPollTask(ApplyingDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        if (!dialog.showKeyboard(dialog.inputEdit) && dialog.isShowing()) {
            dialog.handler.postDelayed(this, 500);
        }
    }
}
