package com.talrabex.android.input.simeji.theme.template;

import android.content.Context;
import android.view.View;

import com.talrabex.android.input.simeji.global.theme.blue3dwolf.R;
import com.talrabex.android.input.simeji.theme.config.ThemeConfig;
import com.talrabex.android.input.simeji.theme.util.AppLauncher;
import com.talrabex.android.input.simeji.theme.util.InstallHelper;
import com.talrabex.android.input.simeji.theme.util.stats.StatsLogger;

class InstallPopupClickListener implements View.OnClickListener {
    final InstallPopupDialog dialog;

    InstallPopupClickListener(InstallPopupDialog dialog) {
        this.dialog = dialog;
    }

    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.action_no:
                //取消统计100005
                StatsLogger.log(100005);
                dialog.dismiss();
                break;
            case R.id.action_install:
                if (dialog.installState == 2) {
                    //open_app
                    Context c = view.getContext();
                    AppLauncher.launch(c, ThemeConfig.getThemeId(c), dialog.packageName);
                    //打开APP100010
                    StatsLogger.log(100010);
                } else if (dialog.installState == 3) {
                    //update_app 升级APP统计100011
                    StatsLogger.log(100011);
                    InstallHelper.install(dialog.getContext());
                } else if (dialog.installState == 1) {
                    //install_app 安装APP统计100004
                    StatsLogger.log(100004);
                    InstallHelper.install(dialog.getContext());
                }

                dialog.dismiss();
                break;
            default:
                dialog.dismiss();
        }

    }
}
