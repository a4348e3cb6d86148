/*
 * Handles clicks in the install popup. The no button logs a statistic and closes the popup. The
 * install button picks its action from the dialog's installState and packageName. Every path,
 * including clicks from unknown view ids, ends by dismissing the dialog.
 */
package com.talrabex.android.input.simeji.theme.template;

import android.content.Context;
import android.view.View;

import com.talrabex.android.input.simeji.global.theme.blue3dwolf.R;
import com.talrabex.android.input.simeji.theme.fragment.MainFragment;
import com.talrabex.android.input.simeji.theme.statistics.StatisticLogger;
import com.talrabex.android.input.simeji.theme.util.MarketLauncher;
import com.talrabex.android.input.simeji.theme.util.PackageUtils;

class InstallPopupClickListener implements View.OnClickListener {
    final InstallPopupDialog dialog;

    InstallPopupClickListener(InstallPopupDialog dialog) {
        this.dialog = dialog;
    }

    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.action_no:
                //取消统计100005
                StatisticLogger.logId(100005);
                dialog.dismiss();
                break;
            case R.id.action_install:
                // State 2 launches the named package with theme arguments. States 3 and 1 log
                // different ids but both open the market. Any other state only dismisses.
                if (dialog.installState == 2) {
                    //open_app
                    Context c = view.getContext();
                    // The clicked view's context is used both to build the argument bundle and to
                    // launch the package.
                    PackageUtils.launchPackageWithBundle(c, MainFragment.createThemeArgs(c), dialog.packageName);
                    //打开APP100010
                    StatisticLogger.logId(100010);
                } else if (dialog.installState == 3) {
                    //update_app 升级APP统计100011
                    StatisticLogger.logId(100011);
                    // The market is opened with the dialog's own context rather than the clicked
                    // view's.
                    MarketLauncher.launch(dialog.getContext());
                } else if (dialog.installState == 1) {
                    //install_app 安装APP统计100004
                    StatisticLogger.logId(100004);
                    MarketLauncher.launch(dialog.getContext());
                }

                dialog.dismiss();
                break;
            // Clicks from any other view id still close the popup.
            default:
                dialog.dismiss();
        }

    }
}
