/*
 * Shows a modal dialog for downloading and installing a theme package, filled from a DownloadInfo
 * with its name and an optional preview image. As a ProgressListener, it moves the bar on each
 * progress report. A report of -1 shows a failure toast and restores the download button. A report
 * reaching 100 saves the info through ThemeManager and, if the dialog is still showing, installs
 * the file at the info's local path. The download and close buttons share one ButtonClickListener.
 */
package com.talrabex.android.input.simeji.theme.template;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.talrabex.android.input.simeji.global.theme.blue3dwolf.R;
import com.talrabex.android.input.simeji.theme.util.PackageUtils;
import com.facebook.drawee.view.SimpleDraweeView;

public class ThemeApplyDialog extends Dialog implements ProgressListener{

    private ImageView closeButton;
    private Button downloadButton;
    private ProgressBar progressBar;
    private TextView nameView;
    private SimpleDraweeView previewView;

    DownloadInfo info;
    boolean downloading;
    private final View.OnClickListener clickListener = new ButtonClickListener(this);

    /**
     * info may be null; the name and preview then stay as the layout defines them.
     */
    public ThemeApplyDialog(Context context, DownloadInfo info) {
        super(context, R.style.NoTitlePopupDialog);
        setContentView(R.layout.layout_download_dialog);
        downloadButton = (Button) findViewById(R.id.action_download);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setProgress(0);
        progressBar.setMax(100);
        closeButton = (ImageView) findViewById(R.id.action_close);
        downloadButton.setOnClickListener(clickListener);
        closeButton.setOnClickListener(clickListener);

        this.info = info;
        nameView = (TextView) findViewById(R.id.apk_name);
        previewView = (SimpleDraweeView) findViewById(R.id.preview_img);
        if (this.info != null) {
            nameView.setText(this.info.appName);
            if (!TextUtils.isEmpty(this.info.previewImageUrl)) {
                previewView.setImageURI(Uri.parse(this.info.previewImageUrl));
            }
        }

        downloading = false;
        // downloading is false at this point, so the dialog starts cancelable.
        setCancelable(!downloading);
    }


    @Override
    public void onProgress(double progress) {
        // The cast truncates, so 99.9 shows as 99 and only values from 100 up to below 101 count
        // as finished.
        int value = (int) progress;

        // -1 signals failure: the button is made clickable again and its normal background is
        // restored.
        if (progress == -1) {
            // fail
            Resources resources = getContext().getResources();
            String failHint = resources.getString(R.string.apk_download_fail);
            Toast.makeText(getContext(), failHint, Toast.LENGTH_LONG).show();
            downloading = false;
            setButtonClickable(true);
            setButtonBackground(false);
        } else {
            setProgress(value);
            if (value == 100) {
                if (info != null) {
                    // Status 1 is saved first. Status 2 is saved only when the dialog is still
                    // showing and installation has been started, so a hidden dialog leaves the
                    // stored status at 1.
                    info.status = 1;
                    ThemeManager.getInstance().saveInfo(info);
                    if (isShowing()) {
                        String localPath = info.localPath;
                        // download finished, install the apk
                        PackageUtils.installApk(getContext(), localPath);
                        info.status = 2;
                        ThemeManager.getInstance().saveInfo(info);
                    }
                }
            }
        }
    }

    public void setProgress(int progress) {
        if (progressBar != null) {
            progressBar.setProgress(progress);
        }
    }

    /**
     * true clears the background to transparent; false restores the gallery button drawable.
     */
    public void setButtonBackground(boolean clear)  {
        if (downloadButton != null) {
            if (clear) {
                downloadButton.setBackgroundColor(Color.TRANSPARENT);
            } else {
                downloadButton.setBackgroundResource(R.drawable.gallery_list_button_background);
            }
        }
    }

    public void setButtonClickable(boolean clickable) {
        if (downloadButton != null) {
            downloadButton.setClickable(clickable);
        }
    }

}
