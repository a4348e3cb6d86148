/*
 * Runnable that makes a Context for the package in PagedItemComponent.pendingPackage and passes it
 * to the dialog's showApplyResult with true. If that package is not installed, the exception is
 * only printed and the dialog is left unchanged.
 */
package com.talrabex.android.input.simeji.theme.template;

import android.content.Context;
import android.content.pm.PackageManager;

import com.talrabex.android.input.simeji.theme.App;
import com.talrabex.android.input.simeji.theme.components.PagedItemComponent;

class ApplyResultTask implements Runnable {
    final ApplyingDialog dialog;

    ApplyResultTask(ApplyingDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        try {
            Context packageContext = App.instance.createPackageContext(PagedItemComponent.pendingPackage,
                    Context.CONTEXT_IGNORE_SECURITY);
            dialog.showApplyResult(packageContext, true);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
