/*
 * Builds a full-screen popup that asks the user to download, switch to or update another app that
 * this theme depends on. The constructor stores the app name, a state code and a target package,
 * then builds the views at once, so the message and button label are fixed when the dialog is
 * created. The target app's label is read from the package manager, and a fixed fallback label is
 * kept if that lookup throws. The close button, install button and background view all report to
 * one shared click listener created with this dialog.
 */
package com.talrabex.android.input.simeji.theme.template;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrabex.android.input.simeji.global.theme.blue3dwolf.R;
import com.talrabex.android.input.simeji.theme.App;

public class InstallPopupDialog extends Dialog {

    /**
     * One listener instance serves the close button, the install button and the root view.
     */
    private View.OnClickListener clickListener = new InstallPopupClickListener(this);
    private ImageView closeButton;
    private Button installButton;
    private ImageView popupImage;
    private String appName = "";
    int installState = 0;
    String packageName;

    public InstallPopupDialog(Context context, String appName, int installState, String packageName) {
        super(context, R.style.NoTitleDialog);
        this.appName = appName;
        this.installState = installState; //1 need install, 2 need open, 3 need update
        this.packageName = packageName;
        // Runs inside the constructor, so appName, installState and packageName must already be
        // assigned before this call.
        this.setUpViews();
    }

    private void setUpViews() {
        LayoutInflater inflater = (LayoutInflater)this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent; the view is sized by the MATCH_PARENT params given to
        // addContentView at the end of this method.
        View view = inflater.inflate(R.layout.dialog_install_popup_inter, null);
        this.closeButton = (ImageView) view.findViewById(R.id.action_no);
        this.installButton = (Button) view.findViewById(R.id.action_install);
        this.closeButton.setOnClickListener(this.clickListener);
        this.installButton.setOnClickListener(this.clickListener);
        this.popupImage = (ImageView) view.findViewById(R.id.install_popup_img);
        TextView descText = (TextView) view.findViewById(R.id.text_desc);
        Resources res = this.getContext().getResources();
        Drawable img = res.getDrawable(R.drawable.install_popup_window_img);
        this.popupImage.setImageDrawable(img);
        String who = this.appName;
        String what = "Facemoji Keyboard";

        try {
            // If the package is not installed, getApplicationInfo throws NameNotFoundException,
            // which is caught below, so `what` keeps its fallback label.
            what = String.valueOf(App.instance.getPackageManager().getApplicationLabel(App.instance.getPackageManager().getApplicationInfo(packageName, 0)));
        } catch (Exception e) {
            e.printStackTrace();
        }

        String desc = null;
        // Each message is built around an XXX placeholder that is then replaced by the app name.
        // For example, appName "Theme", label "Keyboard" and state 2 give "This Theme supports
        // only Keyboard. Switch to Keyboard now." Any other state leaves desc null.
        switch(this.installState) {
            case 1:
                this.installState = 1;
                desc = "This XXX supports only " + what + ". Download " + what + " to activate it now.";
                desc = desc.replace("XXX", who);
                this.installButton.setText("Download");
                break;
            case 2:
                desc = "This XXX supports only " + what + ". Switch to " + what + " now.";
                desc = desc.replace("XXX", who);
                this.installButton.setText("Active Now");
                break;
            case 3:
                this.installState = 3;
                desc = "Your " + what + " is too old. Please download the newest version to activate this XXX .";
                desc = desc.replace("XXX", who);
                this.installButton.setText("Update Now");
                break;
            default:
                break;
        }

        // For an unknown state, the layout's own text and button label stay unchanged.
        if (desc != null) {
            descText.setText(desc);
        }
        // Taps on the background also reach the shared listener, not only taps on the two buttons.
        view.setOnClickListener(this.clickListener);
        this.addContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }
}
