/*
 * keyboard prepares connectivity, the keyboard package and the default input method for a test;
 * settle advances the main looper in 100 ms steps with short real sleeps so background threads can
 * post their results; and texts flattens a view tree into one line per text or progress bar for
 * assertions. The three are independent static helpers sharing only the running test's application
 * and main looper.
 */
package com.talrabex.android.input.simeji.theme;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

/**
 * The host's part: the device's state that the app checks, set through Robolectric's shadows,
 * and the passing of time on the main looper while the app's background threads work.
 */
public class Host {
    /**
     * Package name of the keyboard app that keyboard installs and that theme apply broadcasts
     * target.
     */
    public static final String KEYBOARD = "com.simejikeyboard";

    /** state: "absent", "installed" (not the default input method) or "default". */
    public static void keyboard(String state, int versionCode) {
        Application app = RuntimeEnvironment.getApplication();
        // Every call first makes another input method the default and the network a connected
        // Wi-Fi one, so "absent" and "installed" leave the keyboard not default.
        Settings.Secure.putString(app.getContentResolver(), "default_input_method", "com.android.inputmethod.latin/.LatinIME");
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        if ("absent".equals(state)) {
            return;
        }
        PackageInfo info = new PackageInfo();
        info.packageName = KEYBOARD;
        info.versionCode = versionCode;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = KEYBOARD;
        shadowOf(app.getPackageManager()).installPackage(info);
        // A guide activity with a launcher filter, so lookups for the keyboard's launchable
        // activity find it.
        ComponentName guide = new ComponentName(KEYBOARD, "com.baidu.simeji.settings.guide.GuidingForUserActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(guide);
        IntentFilter launcher = new IntentFilter("android.intent.action.MAIN");
        launcher.addCategory("android.intent.category.LAUNCHER");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(guide, launcher);
        if ("default".equals(state)) {
            // Default needs both the secure setting and the enabled input method list.
            Settings.Secure.putString(app.getContentResolver(), "default_input_method", KEYBOARD + "/.SimejiIME");
            InputMethodManager imm = (InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE);
            List<InputMethodInfo> enabled = Collections.singletonList(new InputMethodInfo(KEYBOARD, KEYBOARD + ".SimejiIME", "Facemoji", null));
            shadowOf(imm).setEnabledInputMethodInfoList(enabled);
        }
    }

    /** Lets millis of main-looper time pass, in steps, giving the background threads real time to answer. */
    public static void settle(long millis) {
        // Rounds up to whole 100 ms steps: 250 gives steps at 0, 100 and 200, so 300 ms of looper
        // time and 60 ms of real sleep; 0 gives none.
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends early and skips the final idle.
                return;
            }
        }
        // Runs whatever is due at the end without advancing the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the text views under a view, in order: all, or only those shown. */
    public static String texts(View view, boolean all) {
        StringBuilder out = new StringBuilder();
        // With all false a hidden view returns at once, so its whole subtree is skipped.
        if (!all && view.getVisibility() != View.VISIBLE) {
            return "";
        }
        // Empty texts add no line.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ProgressBar) {
            // Progress bars show as a bracketed percent line.
            out.append("[progress ").append(((ProgressBar) view).getProgress()).append("%]\n");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i), all));
            }
        }
        return out.toString();
    }
}
