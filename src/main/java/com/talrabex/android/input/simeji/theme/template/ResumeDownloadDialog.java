/*
 * Shows a no-title dialog asking whether to resume a download. Its cancel and resume buttons share
 * one listener that reports the choice through ResumeChoiceCallback. The message comes from a
 * string resource whose placeholder is replaced by the app name from DownloadInfo.
 */
package com.talrabex.android.input.simeji.theme.template;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.talrabex.android.input.simeji.global.theme.blue3dwolf.R;

public class ResumeDownloadDialog extends Dialog {

    /**
     * Field initializers run before the constructor body, so the listener exists when the buttons
     * are wired.
     */
    private final View.OnClickListener buttonClickListener = new ResumeDialogClickListener(this);
    private TextView cancelButton;
    ResumeChoiceCallback callback;
    private TextView resumeButton;
    private TextView resumeText;

    public ResumeDownloadDialog(Context context, ResumeChoiceCallback callback, DownloadInfo downloadInfo) {
        super(context, R.style.NoTitlePopupDialog);
        this.setContentView(R.layout.layout_resume_download_dialog);
        this.cancelButton = (TextView)this.findViewById(R.id.cancel);
        this.resumeButton = (TextView)this.findViewById(R.id.resume);
        this.cancelButton.setOnClickListener(this.buttonClickListener);
        this.resumeButton.setOnClickListener(this.buttonClickListener);
        this.callback = callback;
        this.resumeText = (TextView)this.findViewById(R.id.resume_text);
        // downloadInfo must be non-null, since appName is read from it directly.
        this.resumeText.setText(this.replacePlaceholder(this.getContext().getResources().getString(R.string.resume_download_text), downloadInfo.appName));
    }

    /**
     * Replaces only the first XXX, so "Resume XXX?" with "Foo" gives "Resume Foo?". An empty or
     * null value, or text with no marker, comes back unchanged.
     */
    public String replacePlaceholder(String text, String value) {
        if(!TextUtils.isEmpty(value) && text.contains("XXX")) {
            int start = text.indexOf("XXX");
            text = text.substring(0,start) + value + text.substring(start + "XXX".length(), text.length());
        }

        return text;
    }
}
