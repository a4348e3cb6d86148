/*
 * Click handler for a ThemeApplyDialog's buttons. The download button locks the dialog and starts
 * a download through the ThemeManager singleton; the close button clears that manager and
 * dismisses the dialog, but only when no download is running.
 */
package com.talrabex.android.input.simeji.theme.template;

import android.view.View;

import com.talrabex.android.input.simeji.global.theme.blue3dwolf.R;

class ButtonClickListener implements View.OnClickListener {
    final ThemeApplyDialog dialog;

    ButtonClickListener(ThemeApplyDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_download:
                // The flag is set first so setCancelable receives false, and the close case below
                // is ignored while the flag stays set.
                dialog.downloading = true;
                dialog.setCancelable(!dialog.downloading);
                dialog.setButtonBackground(true);
                dialog.setButtonClickable(false);
                // The dialog is registered as listener before startDownload, so it also gets the
                // 100.0 that startDownload may report at once for a file already on disk.
                ThemeManager.getInstance().setListener(dialog);
                ThemeManager.getInstance().startDownload(dialog.info);
                break;
            case R.id.action_close:
                if (!dialog.downloading) {
                    ThemeManager.getInstance().clear();
                    dialog.dismiss();
                }
                break;
            default:
                break;
        }
    }
}
