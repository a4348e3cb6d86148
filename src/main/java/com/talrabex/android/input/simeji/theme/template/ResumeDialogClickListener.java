/*
 * Forwards clicks on the resume dialog's two buttons to its callback: cancel sends false and
 * resume sends true. It never dismisses the dialog, and a null callback makes both clicks do
 * nothing.
 */
package com.talrabex.android.input.simeji.theme.template;

import android.view.View;

import com.talrabex.android.input.simeji.global.theme.blue3dwolf.R;

class ResumeDialogClickListener implements View.OnClickListener {
    final ResumeDownloadDialog dialog;

    ResumeDialogClickListener(ResumeDownloadDialog dialog) {
        this.dialog = dialog;
    }

    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.cancel:
                // The callback is read from the dialog at click time, not captured when the
                // listener is built.
                if(this.dialog.callback != null) {
                    this.dialog.callback.onChoice(false);
                }
                break;
            case R.id.resume:
                if(this.dialog.callback != null) {
                    this.dialog.callback.onChoice(true);
                }
        }

    }
}
