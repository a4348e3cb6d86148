/*
 * Reads the default display's size once, when the class is first loaded, and keeps width and
 * height in public constants. It also keeps two sorted maps of scale factors, one keyed by device
 * model names and one keyed by "width*height" strings. Because App.instance is dereferenced during
 * static initialisation, it must already be set before any code first touches this class.
 */
package com.talrabex.android.input.simeji.theme.graphics;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

import com.talrabex.android.input.simeji.theme.App;

import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

public class ScreenUtil {

    static final Random random = new Random();

    /**
     * Fixed at class load: a later rotation or display change does not update these two values.
     */
    public static final int screenWidth = getScreenWidth();
    public static final int screenHeight = getScreenHeight();

    private static final Map deviceScales = new TreeMap();
    private static final Map screenScales = new TreeMap();

    static {
        deviceScales.put("Nexus 5X", 2.93f);
        deviceScales.put("Nexus 6P", 3.87f);
        deviceScales.put("C2105", 1.3f);
        screenScales.put("480*800", 1.3f);
        screenScales.put("800*480", 1.3f);
    }

    // Uses the real display size (including system decorations) from API 17 on
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static int getScreenWidth() {
        // From API 17 on, getRealSize includes system decorations such as the navigation bar.
        // Older releases fall back to getSize, which excludes them, so the same device can report
        // a smaller value there.
        Display display = ((WindowManager) (App.instance.getSystemService(Context.WINDOW_SERVICE))).getDefaultDisplay();
        Point p = new Point();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealSize(p);
        } else {
            display.getSize(p);
        }
        return p.x;
    }


    /**
     * Same lookup as the width method, but returns the y size.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static int getScreenHeight() {
        Display display = ((WindowManager) (App.instance.getSystemService(Context.WINDOW_SERVICE))).getDefaultDisplay();
        Point p = new Point();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealSize(p);
        } else {
            display.getSize(p);
        }
        return p.y;
    }
}
