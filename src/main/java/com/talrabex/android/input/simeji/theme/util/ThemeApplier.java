/*
 * Decides where a theme should go and then delivers it, keeping its state in static fields shared
 * across calls. scanPackages collects candidate keyboard packages, meaning those whose meta-data
 * marks pre_install plus the fixed keyboard package, and stores a target package and a pending
 * action. applyOrOpen then sends the theme broadcast to that target and reports through the
 * callback. setCallback and scanPackages must both run before applyOrOpen, which switches on the
 * pending action and uses the callback without null checks.
 */
package com.talrabex.android.input.simeji.theme.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ThemeApplier
{
    private static List installedPackages;
    private static Set candidatePackages;
    private static ThemeApplyAction pendingAction;
    private static String targetPackage;
    private static ThemeApplierCallback callback;

    /**
     * Falls back to the fixed keyboard package while no scan has set a target.
     */
    public static String getTargetPackage()
    {
        return TextUtils.isEmpty(targetPackage) ? "com.simejikeyboard" : targetPackage;
    }

    /**
     * Each call rebuilds the candidate set and overwrites the target and action. Checks run in
     * priority order: a candidate that is the default input method, then the fixed package as
     * default when its guide activity resolves, then a system candidate, then the fixed package,
     * then any candidate; with no candidate and no guide activity, the action is GOTO_GOOGLE_PLAY.
     */
    public static void scanPackages(Context context)
    {
        candidatePackages = new HashSet();
        PackageManager packageManager = context.getPackageManager();
        installedPackages = packageManager.getInstalledPackages(0);

        for (Iterator it = installedPackages.iterator(); it.hasNext();)
        {
            boolean isPreinstalled = false;
            PackageInfo packageInfo = (PackageInfo) it.next();
            ApplicationInfo appInfo = null;

            try
            {
                appInfo = packageManager.getApplicationInfo(packageInfo.packageName, PackageManager.GET_META_DATA);
            }
            catch (PackageManager.NameNotFoundException e)
            {
                e.printStackTrace();
            }

            if (appInfo != null && appInfo.metaData != null)
            {
                isPreinstalled = appInfo.metaData.getBoolean("pre_install", false);
            }

            if (isPreinstalled || TextUtils.equals(packageInfo.packageName, "com.simejikeyboard"))
            {
                candidatePackages.add(packageInfo);
            }
        }

        if (candidatePackages.size() != 0 || PackageUtils.isKeyboardActivityAvailable(context, "com.baidu.simeji.settings.guide.GuidingForUserActivity"))
        {
            String defaultPackage = PackageUtils.getDefaultInputMethodPackage(context);

            // A candidate that is already the default input method only needs the theme applied
            for (Iterator it = candidatePackages.iterator(); it.hasNext();)
            {
                PackageInfo packageInfo = (PackageInfo) it.next();

                if (TextUtils.equals(packageInfo.packageName, defaultPackage))
                {
                    pendingAction = ThemeApplyAction.APPLY_THEME;
                    targetPackage = defaultPackage;
                    return;
                }
            }

            if (PackageUtils.isKeyboardActivityAvailable(context, "com.baidu.simeji.settings.guide.GuidingForUserActivity") && TextUtils.equals("com.simejikeyboard", defaultPackage))
            {
                pendingAction = ThemeApplyAction.APPLY_THEME;
                targetPackage = defaultPackage;
                return;
            }

            boolean hasSystemPkg = false;

            for (Iterator it = candidatePackages.iterator(); it.hasNext();)
            {
                PackageInfo packageInfo = (PackageInfo) it.next();
                // After this loop, hasSystemPkg is true only if some candidate is a system app,
                // because the loop stops at the first one and keeps its name as the target.
                hasSystemPkg = PackageUtils.isSystemApp(packageInfo);

                if (hasSystemPkg)
                {
                    targetPackage = packageInfo.packageName;
                    break;
                }
            }

            boolean hasSimejiKeyboard = false;

            if (PackageUtils.isKeyboardActivityAvailable(context, "com.baidu.simeji.settings.guide.GuidingForUserActivity"))
            {
                // A system candidate found above keeps priority over the fixed keyboard package.
                targetPackage = hasSystemPkg ? targetPackage : "com.simejikeyboard";
                hasSimejiKeyboard = true;
            }

            for (Iterator it = candidatePackages.iterator(); it.hasNext();)
            {
                PackageInfo packageInfo = (PackageInfo) it.next();
                if (TextUtils.equals(packageInfo.packageName, "com.simejikeyboard"))
                {
                    hasSimejiKeyboard = true;
                    targetPackage = hasSystemPkg ? targetPackage : packageInfo.packageName;
                    break;
                }
            }

            if (hasSystemPkg)
            {
                pendingAction = ThemeApplyAction.OPEN_LITE_APP;
            }
            else if (hasSimejiKeyboard)
            {
                pendingAction = ThemeApplyAction.OPEN_FACEMOJI_APP;
            }
            else
            {
                // Reached only with a non-empty set: if the set were empty, entering this block
                // needed the guide activity, which sets hasSimejiKeyboard. HashSet iteration order
                // is not fixed, so which candidate is picked may vary.
                PackageInfo anyPackage = (PackageInfo) candidatePackages.toArray()[0];
                pendingAction = ThemeApplyAction.OPEN_LITE_APP;
                targetPackage = anyPackage.packageName;
            }
        }
        else
        {
            pendingAction = ThemeApplyAction.GOTO_GOOGLE_PLAY;
            targetPackage = "com.simejikeyboard";
        }
    }

    /**
     * APPLY_THEME broadcasts and reports onThemeApplied; the two open actions broadcast and report
     * action 2 with the target; GOTO_GOOGLE_PLAY and any other value report action 1 without
     * broadcasting.
     */
    public static void applyOrOpen(Context context, Bundle bundle)
    {
        switch (pendingAction)
        {
            case APPLY_THEME:
                sendThemeBroadcast(context, bundle, true);
                break;
            case OPEN_FACEMOJI_APP:
            case OPEN_LITE_APP:
                sendThemeBroadcast(context, bundle, false);
                notifyPackageOpen();
                break;
            case GOTO_GOOGLE_PLAY:
                notifyPackageInstall();
                break;
            default:
                notifyPackageInstall();
                break;
        }
    }

    private static void sendThemeBroadcast(Context context, Bundle bundle, boolean isApply)
    {
        // setPackage limits delivery to the target package, and the foreground flag lets receivers
        // run at foreground priority.
        Intent intent = new Intent("com.talrabex.android.input.simeji.grobal.action.apply_theme");
        intent.putExtra("bundle", bundle);
        intent.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
        intent.setPackage(targetPackage);
        context.sendBroadcast(intent);

        if (isApply)
        {
            callback.onThemeApplied();
        }
    }

    public static void setCallback(ThemeApplierCallback cb)
    {
        callback = cb;
    }

    private static void notifyPackageInstall()
    {
        callback.onPackageAction(1, targetPackage);
    }

    private static void notifyPackageOpen()
    {
        callback.onPackageAction(2, targetPackage);
    }
}
