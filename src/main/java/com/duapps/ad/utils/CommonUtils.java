/*
 * Static helpers used across the ad code: screen-unit conversion, reflective method and class
 * lookup, a table-driven 3-to-4 byte encoding, hex-wrapped decryption through CipherHelper,
 * teardown of activity view trees, and checks for network, installed packages and loadable
 * classes. Most helpers swallow failures and return null, false or an empty value. The exceptions
 * are checkSid, which throws, and gzip, which rethrows. The only shared state is the constant
 * alphabet table read by encode. decrypt depends on hexToBytes, md5 and sha1 build lowercase hex
 * digests, and getPriorityBrowsers reads a JSON list from SharedPrefsUtils with a built-in
 * fallback.
 */
package com.duapps.ad.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.duapps.ad.base.LogHelper;
import com.duapps.ad.base.SharedPrefsUtils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONException;

public class CommonUtils {

    /**
     * Scales by display density and adds 0.5 before the int cast, so non-negative results round to
     * nearest. For example, 3dp at density 1.5 gives 4.5 + 0.5 = 5.0, which becomes 5px.
     */
    public static int dipToPx(Context context, float dip) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dip * scale + 0.5f);
    }

    /**
     * Any exception from invoke is swallowed, including one thrown by the target method itself. A
     * null result can therefore mean failure, a null return or a void method.
     */
    public static Object invokeMethod(Object obj, Method method, Object[] params) {
        Object ret = null;
        try {
            ret = method.invoke(obj, params);
        } catch (Exception e) {
        }
        return ret;
    }
    /**
     * Lookup table for encode, indexed by 6-bit values, so it must hold exactly 64 entries
     * (indexes 0 to 63).
     */
    private static final byte[] alphabet = new byte[]
            {
                    48, 75, 97, 106, 68, 55, 65, 90, 99, 70, 50, 81, 110, 80, 114, 53,
                    102, 119, 105, 72, 82, 78, 121, 103, 109, 117, 112, 85, 84, 73, 88,
                    120, 54, 57, 66, 87, 98, 45, 104, 77, 67, 71, 74, 111, 95, 86, 56,
                    69, 115, 107, 122, 49, 89, 100, 118, 76, 51, 52, 108, 101, 116, 113,
                    83, 79
            };

    /**
     * Base64-style encoding with its own table: every 3 input bytes become 4 output characters.
     * Null or empty input returns "" without touching the table.
     */
    public static String encode(String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) {
            return "";
        }
        int length = phoneNumber.getBytes().length;
        // With remainder 1 the loop appends two '$' and with remainder 2 one '$'. A 5-byte input
        // becomes 6 bytes and encodes to 8 characters, while remainder 0 skips padding.
        int zeroSize = length % 3;

        // pad with '$' so the byte length is a multiple of 3
        while (zeroSize > 0 && zeroSize < 3) {
            phoneNumber += "$";
            zeroSize++;
        }
        byte[] src = phoneNumber.getBytes();
        // Exact size, because padding made src.length a multiple of 3.
        byte[] dst = new byte[src.length / 3 * 4];

        for (int s = 0, d = 0; s < src.length; s += 3, d += 4) {
            // Splits bytes b0, b1, b2 into four 6-bit indexes: the top 6 bits of b0, then the low
            // 2 of b0 with the top 4 of b1, then the low 4 of b1 with the top 2 of b2, then the
            // low 6 of b2. The masks keep sign extension out of the index.
            dst[d] = alphabet[(src[s] & 0xfc) >> 2];
            dst[d + 1] = alphabet[((src[s] & 0x03) << 4)
                    + ((src[s + 1] & 0xf0) >> 4)];
            dst[d + 2] = alphabet[((src[s + 1] & 0x0f) << 2)
                    + ((src[s + 2] & 0xc0) >> 6)];
            dst[d + 3] = alphabet[src[s + 2] & 0x3f];
        }

        return new String(dst);
    }

    /**
     * Same path as decryptOnline; the two differ only in the key and seed constants passed to
     * decrypt.
     */
    public static String decryptPostback(String httpAnswerTx) throws UnsupportedEncodingException {
        return decrypt(httpAnswerTx, "KEY_PH_1", "SEED_PH1");
    }

    public static String decryptOnline(String httpAnswerTx) throws UnsupportedEncodingException {
        return decrypt(httpAnswerTx, "KEY_PH_2", "SEED_PH2");
    }

    /**
     * Turns the hex text into bytes, derives a long seed from the seed string's UTF-8 bytes
     * starting at offset 0, and hands both to CipherHelper with the key bytes.
     */
    private static String decrypt(String httpAnswerTx, String key, String seed) throws UnsupportedEncodingException {
        if (TextUtils.isEmpty(httpAnswerTx)) {
            return "";
        }

        // Parsing non-hex digits throws NumberFormatException, which is not caught here. With
        // odd-length input the final digit is dropped.
        byte[] cipherBytes = hexToBytes(httpAnswerTx);

        byte[] seedBytes = seed.getBytes("UTF-8");
        long keySeed = CipherHelper.toLong(seedBytes, 0);
        byte[] plainBytes = CipherHelper.decrypt(cipherBytes, key.getBytes("UTF-8"), keySeed);
        // trim removes leading and trailing characters at or below U+0020, zero bytes included.
        return new String(plainBytes).trim();
    }

    /**
     * Builds the message (the text "null" when absent), then for each frame its toString on one
     * line followed by the class name and line number.
     */
    public static String stackTraceToString(Throwable e) {
        StackTraceElement[] stackInfo = e.getStackTrace();
        StringBuilder sbException = new StringBuilder();
        sbException.append("");
        sbException.append(e.getMessage());
        sbException.append('\n');
        for (StackTraceElement st : stackInfo) {
            sbException.append(st.toString());
            sbException.append('\n');
            sbException.append(st.getClassName());
            sbException.append(st.getLineNumber());
        }
        return sbException.toString();
    }


    public static String bytesToHex(byte[] in) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < in.length; i++) {
            // The 0xFF mask stops negative bytes from sign-extending: -1 becomes "ff", and 10
            // becomes "a", which is then padded to "0a".
            String hex = Integer.toHexString(in[i] & 0xFF);
            if (hex.length() == 1) {
                builder.append('0');
            }
            builder.append(hex);
        }
        return builder.toString();
    }


    /**
     * getMethod sees only public methods, inherited ones included. Only NoSuchMethodException
     * turns into null; other exceptions propagate.
     */
    public static Method findMethod(Class cls, String methodName,
                                    Class[] classAry) {
        Method method = null;
        try {
            method = cls.getMethod(methodName, classAry);
        } catch (NoSuchMethodException e) {
        }
        return method;
    }

    public static Method findMethod(String clsName, String methodName,
                                    Class[] classAry) {
        Method method = null;
        try {
            // Class.forName also runs the class's static initialisation; an unknown name yields
            // null.
            method = findMethod(Class.forName(clsName), methodName, classAry);
        } catch (ClassNotFoundException e) {
        }
        return method;
    }

    /**
     * Only strictly positive ids pass; zero or negative throws IllegalArgumentException.
     */
    public static void checkSid(int sid) {
        if (sid <= 0) {
            throw new IllegalArgumentException("your sid(" + sid
                    + ") is invalid, Please check it ");
        }
    }

    /**
     * 释放Activity引用，排查内存泄漏用
     */
    public static void cleanupActivity(Activity context) {
        // Everything, including a null window, is caught by the Throwable handler, so the call
        // never throws.
        try {
            if (context == null) {
                return;
            }
            // The content root is torn down recursively through releaseView.
            final View view = context.findViewById(android.R.id.content);
            releaseView(view);
            View decor = context.getWindow().getDecorView();
            if (decor != null) {
                // The decor background is cleared only below Jelly Bean.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    decor.setBackgroundDrawable(null);
                }
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Apply editor
     */
    public static void applyEditor(SharedPreferences.Editor editor) {
        // SharedPreferences.Editor.apply arrived in API 9, so FROYO and earlier must use the
        // synchronous commit.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            editor.commit();
        } else {
            editor.apply();
        }
    }

    /**
     * 释放view
     */
    public static void releaseView(View view) {
        if (null == view) {
            return;
        }
        // detach the view from its parent through reflection
        try {
            // Nulls the private mParent field so the view stops referencing its parent. The listed
            // exceptions are swallowed so the listener and child cleanup below still runs if the
            // field is missing or blocked.
            Field field = View.class.getDeclaredField("mParent");
            field.setAccessible(true);
            field.set(view, null);
        } catch (SecurityException e) {
        } catch (IllegalArgumentException e) {
        } catch (IllegalAccessException e) {
        } catch (NoSuchFieldException e) {
        } catch (NullPointerException e) {
        }

        try {
            view.setVisibility(View.GONE);
            view.destroyDrawingCache();
            Drawable bgDrawable = view.getBackground();
            if (null != bgDrawable) {
                view.setBackgroundDrawable(null);
            }
            view.setAnimation(null);
            view.setOnFocusChangeListener(null);
            view.setOnKeyListener(null);
            view.setOnLongClickListener(null);
            view.setOnTouchListener(null);
            // AdapterView rejects setOnClickListener with an exception, so that call is skipped
            // for it.
            if (!(view instanceof AdapterView)) {
                view.setOnClickListener(null);
            }

            // Adapter views are cleaned through their adapter and item listeners rather than by
            // recursion, since AdapterView does not support removeAllViews.
            if (view instanceof AdapterView<?>) {
                AdapterView<?> adapterView = (AdapterView<?>) view;
                adapterView.setAdapter(null);
                adapterView.setAnimation(null);
                adapterView.setOnItemClickListener(null);
                adapterView.setOnItemSelectedListener(null);
                adapterView.setOnItemLongClickListener(null);
            } else if (view instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) view;
                int count = viewGroup.getChildCount();
                View child;
                // Children are released depth-first before removeAllViews. Clearing a child's
                // mParent does not change the parent's child list, so the count read above stays
                // valid.
                for (int i = 0; i < count; i++) {
                    child = viewGroup.getChildAt(i);
                    if (null == child) {
                        continue;
                    }
                    releaseView(child);
                }
                viewGroup.removeAllViews();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Closes closeable and swallows IOException that could possibly occur
     */
    public static void closeQuietly(Closeable closeable) {
        // A null argument is ignored.
        if (closeable != null) {
            try {
                closeable.close();
            } catch (final IOException e) {
                // ignored
            }
        }
    }

    /**
     * Find if API level is at least Honeycomb
     *
     * @return true when API level is at least Honeycomb, false otherwise
     */
    public static boolean isAtLeastHoneycomb() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    /**
     * True only when the connectivity service exists and an active network is connected or still
     * connecting.
     */
    public static boolean isNetworkAvailable(Context context) {
        boolean isAvailable = false;
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager != null) {
            NetworkInfo info = manager.getActiveNetworkInfo();
            isAvailable = info != null && info.isConnectedOrConnecting();
        }
        return isAvailable;
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        boolean isInstalled;
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        PackageManager packageManager = context.getPackageManager();
        try {
            // Flag 0 asks for no extra detail. Any exception, such as a missing package, yields
            // false.
            packageManager.getPackageInfo(packageName, 0);
            isInstalled = true;
        } catch (Exception e) {
            isInstalled = false;
        }
        return isInstalled;
    }

    private static byte[] hexToBytes(String hexStr) {
        // Two hex digits per byte; for example "0aff" gives {10, -1}.
        byte[] bytes = new byte[hexStr.length() / 2];
        String part;

        for (int i = 0; i < bytes.length; ++i) {
            part = hexStr.substring(2 * i, 2 * i + 2);
            bytes[i] = ((byte) Integer.parseInt(part, 16));
        }
        return bytes;
    }

    /**
     * Same output as bytesToHex, two lowercase digits per byte, built by string concatenation.
     */
    private static String toHex(byte[] bytes) {
        String hex = "";
        for (int i = 0; i < bytes.length; i++) {
            String temp = Integer.toHexString(bytes[i] & 0xFF);
            if (temp.length() == 1) {
                hex += "0";
            }
            hex += temp;
        }
        return hex;
    }

    public static List<String> getPriorityBrowsers(Context context) {
        boolean hasCfg = false;
        List<String> browsers = new ArrayList<String>();
        String cfg = SharedPrefsUtils.getPriorityBrowsersConfig(context);
        if (!TextUtils.isEmpty(cfg)) {
            try {
                // The array is fully parsed before the loop, so malformed JSON leaves browsers
                // empty and the fallback below fills it.
                JSONArray array = new JSONArray(cfg);

                if (array.length() > 0) {
                    hasCfg = true;
                    for (int i = 0; i < array.length(); i++) {
                        browsers.add(array.optString(i));
                    }
                }

            } catch (JSONException e) {
                LogHelper.error("Utils", "Something unexpected happened when get priority browsers.");
            }
        }

        // Reached when the stored config is absent, malformed or an empty array. The fixed package
        // names are appended in this order.
        if (!hasCfg) {
            // fall back to the default browser list when no config is available
            browsers.add("com.UCMobile");
            browsers.add("com.UCMobile.intl");
            browsers.add("com.uc.browser.en");
            browsers.add("com.android.chrome");
            browsers.add("com.opera.browser");
            browsers.add("com.opera.mini.native");
            browsers.add("com.baidu.browser.inter");
            browsers.add("com.baidu.browser.inter.mini");
            browsers.add("org.mozilla.firefox");
            browsers.add("org.mozilla.firefox_beta");
            browsers.add("cn.mozilla.firefox");
            browsers.add("com.tencent.mtt.intl");
            browsers.add("com.tencent.mtt");
            browsers.add("com.qihoo.browser");
            browsers.add("com.ksmobile.cb");
            browsers.add("sogou.mobile.explorer");
            browsers.add("mobi.mgeek.TunnyBrowser");

        }

        return browsers;
    }

    public static void launchApp(final Context context, String pkgName) {
        try {
            PackageManager pm = context.getPackageManager();
            // Packages without a launcher entry return null, and nothing is started.
            Intent launch = pm.getLaunchIntentForPackage(pkgName);
            if (launch != null) {
                // NEW_TASK is required when the context is not an Activity. Exceptions, a null
                // context included, are swallowed.
                launch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                context.startActivity(launch);
            }
        } catch (Exception e) {
        }
    }

    public static boolean hasFacebookAds() {
        // Only checks that the named class loads through isClassAvailable.
        return isClassAvailable("com.facebook.ads.NativeAd");
    }

    public static byte[] gzip(String str) {
        // Null or empty input returns a zero-length array, not a gzip stream with an empty body.
        if ((str == null) || (str.length() == 0)) {
            return new byte[0];
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            GZIPOutputStream gzip = new GZIPOutputStream(out);
            gzip.write(str.getBytes("UTF-8"));
            // close writes the gzip trailer, so it must run before toByteArray or the output is
            // truncated.
            gzip.close();
            return out.toByteArray();
        } catch (Throwable e) {
            // Failures are rethrown unchanged but unchecked, so callers see the original exception
            // type.
            throw sneakyThrow(e);
        }
    }

    /**
     * T is erased at runtime, so the cast never fails and a checked exception leaves without
     * wrapping or a throws clause. The return type only lets callers write throw; the method never
     * returns normally.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t; // rely on vacuous cast
    }

    /**
     * String md5
     *
     * @param input the string to hash
     * @return the lowercase hex digest, or an empty string on failure
     */
    public static String md5(String input) {

        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // input must be non-null; the null case is not handled in this method.
            md.update(input.getBytes("UTF-8"));
            byte[] data = md.digest();
            StringBuffer buf = new StringBuffer();
            for (int offset = 0; offset < data.length; offset++) {
                // Pads single-digit values with a leading zero, so every byte gives two characters
                // and the digest is 32 characters.
                if (Integer.toHexString(data[offset] & 0xFF).length() == 1) {
                    buf.append("0").append(Integer.toHexString(data[offset] & 0xFF));
                } else {
                    buf.append(Integer.toHexString(data[offset] & 0xFF));
                }
            }
            return buf.toString();
        } catch (NoSuchAlgorithmException e) {
        } catch (UnsupportedEncodingException e) {
        }

        return "";
    }

    public static boolean hasGoogleAds() {
        return isClassAvailable("com.google.android.gms.ads.formats.NativeContentAd");

    }

    public static boolean isClassAvailable(String className) {
        // Empty names return false before any class loading is tried.
        return !TextUtils.isEmpty(className) && loadClass(className) != null;
    }

    public static Class loadClass(String className) {
        Class resultClass = null;
        try {
            if (TextUtils.isEmpty(className)) {
                return resultClass;
            }
            // forName initialises the class. Every failure, linkage errors included, is printed
            // and leads to a null return.
            resultClass = Class.forName(className);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return resultClass;
    }

    /**
     * SHA-1 hex digest of a string
     *
     * @param fileBase the string to hash
     * @return the lowercase hex digest, or null if SHA-1 is unavailable
     */
    public static String sha1(String fileBase) {
        // Uses the platform default charset, unlike md5, which hashes UTF-8 bytes.
        byte[] strTemp = fileBase.getBytes();
        MessageDigest mdTemp = null;
        try {
            mdTemp = MessageDigest.getInstance("SHA-1");
            mdTemp.update(strTemp);
            return toHex(mdTemp.digest());
        } catch (NoSuchAlgorithmException e) {
            return null;
        }

    }

    public static String getAndroidId(Context context) {
        String ret = "";
        try {
            // ret stays "" only when the lookup throws.
            ret = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            LogHelper.error("HttpParamsHelper", "Failed to get the getAndroidId info.", e);
        }
        return ret;
    }

}
