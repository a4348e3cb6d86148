/*
 * Click handler that dismisses its ApplyingDialog, whichever view was clicked.
 */
package com.talrabex.android.input.simeji.theme.template;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
    final ApplyingDialog dialog;

    DismissClickListener(ApplyingDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
