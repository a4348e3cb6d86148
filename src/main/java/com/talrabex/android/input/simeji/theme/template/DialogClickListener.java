/*
 * Maps the clicked share button to a target app's package name and shares through SkinShare or
 * ShareHelper, depending on the package-type meta-data. It then logs the chosen app and closes the
 * dialog. Any other view only closes it.
 */
package com.talrabex.android.input.simeji.theme.template;

import android.content.Context;
import android.view.View;

import com.talrabex.android.input.simeji.global.theme.blue3dwolf.R;
import com.talrabex.android.input.simeji.theme.components.ShareHelper;
import com.talrabex.android.input.simeji.theme.share.SkinShare;
import com.talrabex.android.input.simeji.theme.statistics.StatisticLogger;
import com.talrabex.android.input.simeji.theme.util.PackageUtils;

class DialogClickListener implements View.OnClickListener {

    final ApplyingDialog dialog;

    DialogClickListener(ApplyingDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        Context context = dialog.context;
        // Without a context the click does nothing, and the dialog stays open.
        if (context == null) {
            return;
        }

        String packageName;
        // A switch on R.id values needs them to be compile-time constants, as they are in this
        // module's R class.
        switch (view.getId()) {
            case R.id.share_fb:
                packageName = "com.facebook.katana";
                break;
            case R.id.share_twitter:
                packageName = "com.twitter.android";
                break;
            case R.id.share_whatsapp:
                packageName = "com.whatsapp";
                break;
            case R.id.share_snapchat:
                packageName = "com.snapchat.android";
                break;
            case R.id.share_ins:
                packageName = "com.instagram.android";
                break;
            case R.id.share_kik:
                packageName = "kik.android";
                break;
            case R.id.share_messenger:
                packageName = "com.facebook.orca";
                break;
            case R.id.share_skype_raider:
                packageName = "com.skype.raider";
                break;
            case R.id.share_skype_polaris:
                packageName = "com.skype.polaris";
                break;
            case R.id.share_sys:
                packageName = null;
                break;
            default:
                dialog.dismiss();
                return;
        }
        // The meta-data is read on every click. Type 0 goes through SkinShare; any other value
        // goes through ShareHelper, which gets null for the system button.
        int type = PackageUtils.getMetaDataInt(context, "key_package_type");
        if (type == 0) {
            // The system button hands SkinShare "PACKAGE_MORE" instead of null, and the log below
            // then names that value too.
            if (packageName == null) {
                packageName = "PACKAGE_MORE";
            }
            SkinShare.shareSkin(context, packageName);
        } else {
            ShareHelper.shareToApp(context, packageName);
        }

        StatisticLogger.logIdWithExtra(200006, ShareHelper.getShareAppName(packageName));
        dialog.dismiss();
    }
}
