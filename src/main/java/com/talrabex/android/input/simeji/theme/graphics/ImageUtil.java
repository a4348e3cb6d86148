/*
 * Static bitmap helpers that scale a bitmap to a target width, render any drawable into a bitmap,
 * and write a bitmap to disk. saveBitmapToPath checks that external storage is mounted, creates
 * the file and then hands off to saveBitmap. Failures in these steps are printed, not thrown, so
 * callers get no signal when nothing was written.
 */
package com.talrabex.android.input.simeji.theme.graphics;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.baidu.cache.FileUtils;
import com.baidu.cache.StorageDirs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class ImageUtil {

    private static final String TAG = ImageUtil.class.getName();

    /**
     * RGB_565 has no alpha channel, so bitmaps created with this config go down saveBitmap's JPEG
     * branch.
     */
    public static final Config bitmapConfig = Config.RGB_565;

    /**
     * Scales the bitmap to the given width, keeping its aspect ratio.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int newWidth) {
        Matrix matrix = new Matrix();
        // One factor scales both sides: a 300x200 source at newWidth 100 gives scale 0.333 and
        // height 66.67 + 0.5, truncated to 67.
        float scale = newWidth * 1.0f / bitmap.getWidth();
        matrix.postScale(scale, scale);

        Bitmap result = Bitmap.createBitmap(
                newWidth, (int) (scale * bitmap.getHeight() + 0.5), bitmap.getConfig());
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(bitmap, matrix, null);
        return result;
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap result = null;
        if (drawable instanceof BitmapDrawable) {
            // A BitmapDrawable's own backing bitmap is returned directly, so later changes to it
            // also show in the drawable.
            return ((BitmapDrawable) drawable).getBitmap();
        } else {
            int width = drawable.getIntrinsicWidth();
            // Drawables with no intrinsic size report -1, so each side is raised to at least 2
            // pixels to keep createBitmap from getting a non-positive size.
            if (width < 2) {
                width = 2;
            }
            int height = drawable.getIntrinsicHeight();
            if (height < 2) {
                height = 2;
            }
            try {
                Bitmap bitmap = Bitmap.createBitmap(width, height, Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                drawable.draw(canvas);
                result = bitmap;
            } catch (Exception e) {
                e.printStackTrace();
                Log.w("ImageUtil", "Failed to create bitmap from drawable!");
            }
            return result;
        }
    }

    /**
     * Save bitmap to the file
     */
    public static void saveBitmap(Bitmap bitmap, File file) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);

            // Bitmaps that can hold transparency are kept as PNG and others are written as JPEG at
            // full quality.
            if (bitmap.hasAlpha()) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            } else {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            }
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Save bitmap to the path
     */
    public static void saveBitmapToPath(Bitmap bitmap, String path) {
        // Nothing is written when external storage isn't mounted; a touchFile failure is only
        // printed, and saveBitmap is still tried.
        if (StorageDirs.isExternalStorageMounted()) {
            try {
                FileUtils.touchFile(path);
            } catch (IOException e) {
                e.printStackTrace();
            }
            File file = new File(path);
            try {
                saveBitmap(bitmap, file);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
