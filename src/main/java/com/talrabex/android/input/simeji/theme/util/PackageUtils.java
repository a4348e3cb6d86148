/*
 * Static helpers that query the package manager and input method settings: they read this app's
 * own manifest meta-data, scan installed packages for a preinstalled or fixed keyboard package,
 * compare its version code against thresholds, report whether an input method is enabled or
 * default, and launch or install packages. getUserId keeps a stable uppercase UUID-shaped user ID,
 * mirrored in a private preferences file and a storage copy. Lookup failures are caught and
 * logged, and the method then returns its default of false, 0, -1 or null.
 */
package com.talrabex.android.input.simeji.theme.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.talrabex.android.input.simeji.theme.App;
import com.baidu.cache.StorageDirs;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

public class PackageUtils
{
    private static final AtomicInteger idCounter = new AtomicInteger(1);
    private static final char[] hexDigits = "0123456789ABCDEF".toCharArray();

    /**
     * Builds length characters, each an uppercase hex digit picked uniformly from the 16 in
     * hexDigits; a length of 0 gives an empty string.
     */
    private static String randomHex(Random random, int length)
    {
        StringBuilder sb = new StringBuilder();
        int i = 0;

        while (i < length)
        {
            sb.append(hexDigits[random.nextInt(16)]);
            i++;
        }

        return sb.toString();
    }

    /**
     * Creates DCIM/Camera, with any missing parents, under the external storage root when it is
     * absent; does nothing when no root is returned.
     */
    public static void ensureCameraDirectory()
    {
        File extStorage = Environment.getExternalStorageDirectory();
        if (extStorage != null)
        {
            File cameraDir = new File(extStorage, "DCIM/Camera");
            if (!cameraDir.exists())
            {
                cameraDir.mkdirs();
            }
        }
    }

    /**
     * Does nothing when the package has no launch intent. The package type from this app's
     * meta-data selects the extra_entry value: 0 gives 11, 1 gives 12, 2 gives 13, and any other
     * type throws IllegalArgumentException before the activity starts.
     */
    public static void launchPackageWithBundle(Context context, Bundle bundle, String packageName)
    {
        PackageManager pm = context.getPackageManager();
        Intent intent = pm.getLaunchIntentForPackage(packageName);

        if (intent != null)
        {
            switch (getPackageType(context))
            {
                case 0:
                    intent.putExtra("extra_entry", 11);
                    break;
                case 1:
                    intent.putExtra("extra_entry", 12);
                    break;
                case 2:
                    intent.putExtra("extra_entry", 13);
                    break;
                default:
                    throw new IllegalArgumentException();
            }

            intent.putExtra("bundle", bundle);
            context.startActivity(intent);
        }
    }

    /**
     * Walks the installed packages and stops at the first whose meta-data sets pre_install to true
     * or whose name is the fixed keyboard package; a package whose info cannot be read counts as
     * not preinstalled.
     */
    public static boolean hasPreinstalledPackage(Context context)
    {
        boolean result = false;

        PackageManager pm = context.getPackageManager();
        List packages = pm.getInstalledPackages(0);

        for (Iterator it = packages.iterator(); it.hasNext();)
        {
            boolean isPreinstalled = false;
            PackageInfo packageInfo = (PackageInfo) it.next();
            ApplicationInfo appInfo = null;

            try
            {
                appInfo = pm.getApplicationInfo(packageInfo.packageName, PackageManager.GET_META_DATA);
            }
            catch (PackageManager.NameNotFoundException e)
            {
                e.printStackTrace();
            }

            if (appInfo != null && appInfo.metaData != null)
            {
                isPreinstalled = appInfo.metaData.getBoolean("pre_install", false);
            }

            if (isPreinstalled || packageInfo.packageName.equals("com.simejikeyboard"))
            {
                result = true;
                break;
            }
        }

        return result;
    }

    /**
     * Gates only when the context's package differs from the App instance's package: types 1 and 2
     * then need a version code of at least 88, so type 2 with 87 gives false, while type 0 or a
     * matching package gives true.
     */
    public static boolean isVersionSupported(Context context, int versionCode)
    {
        boolean result = true;
        int packageType = getMetaDataInt(context, "key_package_type");
        String pkgName = context.getPackageName();

        if (!pkgName.equals(App.instance.getPackageName()))
        {
            if (packageType == 1 && versionCode < 88)
            {
                result = false;
            }
            else if (packageType == 2 && versionCode < 88)
            {
                result = false;
            }
        }

        return result;
    }

    /**
     * Resolves an explicit intent to the named activity inside the fixed keyboard package, so the
     * result is false when that package or activity is not installed.
     */
    public static boolean isKeyboardActivityAvailable(Context context, String activityName)
    {
        Intent intent = new Intent();
        intent.setClassName("com.simejikeyboard", activityName);

        return intent.resolveActivityInfo(context.getPackageManager(), 0) != null;
    }

    /**
     * True both for a system app and for a system app whose copy has been updated.
     */
    public static boolean isSystemApp(PackageInfo packageInfo)
    {
        return (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0
                || (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0;
    }

    /**
     * Accepts only uppercase hex in 8-4-4-4-12 groups, the shape generateUuid produces; a
     * lowercase ID fails and getUserId replaces it.
     */
    private static boolean isValidUuid(String uuid)
    {
        String pattern = "^[0-9A-F]{8}-[0-9A-F]{4}-[0-9A-F]{4}-[0-9A-F]{4}-[0-9A-F]{12}$";
        Pattern p = Pattern.compile(pattern);

        return p.matcher(uuid).matches();
    }

    private static String generateUuid()
    {
        Random rand = new Random();
        return randomHex(rand, 8) + "-" + randomHex(rand, 4) + "-"
                + randomHex(rand, 4) + "-" + randomHex(rand, 4) + "-"
                + randomHex(rand, 12);
    }

    // True when the keyboard is installed but below the required version; false otherwise
    public static boolean isKeyboardOutdated(Context context)
    {
        boolean result = true;
        PackageManager pm = context.getPackageManager();

        try
        {
            int keyboardVersion = pm.getPackageInfo("com.simejikeyboard", 0).versionCode;

            // The required minimum is the larger of the manifest min_support_version and the
            // stored key_support_keyboard_min_version, default 0; for example, meta-data 90,
            // stored 95 and installed 92 gives 92 < 95, so the result is true.
            if (!isVersionSupported(context, keyboardVersion)
                    || keyboardVersion < Math.max(getMetaDataInt(context, "min_support_version"), PreferenceUtils.getInt(context, "key_support_keyboard_min_version", 0)))
            {
                return result;
            }
        }
        catch (PackageManager.NameNotFoundException e)
        {
            // A keyboard that is not installed lands here, and the method returns false.
            e.printStackTrace();
        }

        return false;
    }

    public static boolean isDefaultInputMethod(Context context, String packageName)
    {
        return TextUtils.equals(getDefaultInputMethodPackage(context), packageName);
    }

    /**
     * The secure setting holds the input method as a package/class component; only the part before
     * the first slash is kept, so a.b/.Svc yields a.b, and a value without a slash is returned
     * whole.
     */
    public static String getDefaultInputMethodPackage(Context context)
    {
        String defaultIme = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);

        if (defaultIme.indexOf('/') != -1)
        {
            defaultIme = defaultIme.substring(0, defaultIme.indexOf('/'));
        }

        return defaultIme;
    }

    /**
     * Stops at the first enabled input method whose package equals packageName.
     */
    public static boolean isInputMethodEnabled(Context context, String packageName)
    {
        boolean result = false;

        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        List enabledIMEs = imm.getEnabledInputMethodList();

        for (Iterator it = enabledIMEs.iterator(); it.hasNext();)
        {
            InputMethodInfo imeInfo = (InputMethodInfo) it.next();

            if (packageName.equals(imeInfo.getPackageName()))
            {
                result = true;
                break;
            }
        }

        return result;
    }

    /**
     * Synchronized so concurrent first callers do not each generate and store a different ID. The
     * ID comes from the private preferences, then from the StorageDirs copy, then from a fresh
     * random value; when the preference value was missing or malformed, the chosen ID is written
     * back to both stores, with commit so the preference reaches disk before returning.
     */
    public static synchronized String getUserId(Context context)
    {
        SharedPreferences prefs = context.getSharedPreferences("simeji_multi_preference", Context.MODE_PRIVATE);
        String userId = prefs.getString("key_simeji_user_id", null);

        if (TextUtils.isEmpty(userId) || !isValidUuid(userId))
        {
            userId = StorageDirs.readUser(context);

            if (TextUtils.isEmpty(userId) || !isValidUuid(userId))
            {
                userId = generateUuid();
            }

            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("key_simeji_user_id", userId);
            editor.commit();
            StorageDirs.saveUser(context, userId);
        }

        return userId == null ? "" : userId;
    }

    /**
     * Reads this app's own manifest meta-data; returns null when the key, the meta-data or the
     * package lookup is missing.
     */
    public static String getMetaDataString(Context context, String key)
    {
        String result = null;
        PackageManager pm = context.getPackageManager();
        String pkgName = context.getApplicationInfo().packageName;

        try
        {
            ApplicationInfo appInfo = pm.getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
            Bundle metaData = appInfo.metaData;

            if (metaData != null)
            {
                result = metaData.getString(key);
            }
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }

        return result;
    }

    public static int getPackageType(Context context)
    {
        return getMetaDataInt(context, "key_package_type");
    }

    /**
     * Same lookup as getMetaDataString; a missing key or missing meta-data gives 0, which
     * getPackageType then reports as type 0.
     */
    public static int getMetaDataInt(Context context, String key)
    {
        int result = 0;
        PackageManager pm = context.getPackageManager();
        String pkgName = context.getApplicationInfo().packageName;

        try
        {
            ApplicationInfo appInfo = pm.getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
            Bundle metaData = appInfo.metaData;

            if (metaData != null)
            {
                result = metaData.getInt(key);
            }
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Returns -1 when the package is not installed or any lookup error occurs.
     */
    public static int getVersionCode(Context context, String packageName)
    {
        int versionCode = -1;

        try
        {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);

            if (packageInfo != null)
            {
                versionCode = packageInfo.versionCode;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return versionCode;
    }

    /**
     * Any exception, including a missing package, is logged and reported as not installed.
     */
    public static boolean isPackageInstalled(Context context, String packageName)
    {
        boolean result = false;

        try
        {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);

            if (packageInfo != null)
            {
                result = true;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Hands the file to the system package installer through ACTION_VIEW in a new task; true only
     * means the intent was started, not that installation happened. Returns false when context is
     * null or the file does not exist.
     */
    public static boolean installApk(Context context, String filePath)
    {
        boolean result = false;

        if (context != null)
        {
            File apkFile = new File(filePath);

            if (apkFile.exists())
            {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
                result = true;
            }
        }

        return result;
    }
}
