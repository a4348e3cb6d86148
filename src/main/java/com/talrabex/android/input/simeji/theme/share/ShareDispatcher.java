/*
 * Routes one share request to a handler chosen by the target package name, after making sure any
 * image path has an extension the handlers accept. The image path is rewritten inside the caller's
 * ShareData, so the handler and the caller both see the new path. Four hard-coded package names
 * each get a dedicated handler. Any other name is stored under "package_name" and sent to
 * ShareChooser, which reads that key back to pick its target or the system chooser. The marker
 * argument is accepted but not read.
 */
package com.talrabex.android.input.simeji.theme.share;

import android.content.Context;
import android.text.TextUtils;

import com.talrabex.android.input.simeji.theme.App;
import com.talrabex.android.input.simeji.theme.share.handlers.FacebookShare;
import com.talrabex.android.input.simeji.theme.share.handlers.MessengerShare;
import com.talrabex.android.input.simeji.theme.share.handlers.ShareChooser;
import com.talrabex.android.input.simeji.theme.share.handlers.TwitterShare;
import com.talrabex.android.input.simeji.theme.share.handlers.WhatsAppShare;
import com.baidu.cache.FileUtils;
import com.baidu.cache.StorageDirs;

import java.io.File;

/**
 * 分享抽象工具
 * 根据packageName分发对应的分享
 */
public class ShareDispatcher {

    /**
     * 后缀不是png、jpg、mp4、gif时，复制出一个png文件供分享使用
     */
    private static String toPngPath(String source) {
        // The suffix check is case-sensitive and exact, so "a.PNG" or "a.jpeg" is copied to a new
        // .png file just like "a.webp" is.
        if (!source.endsWith(".png") && !source.endsWith(".jpg") &&
                !source.endsWith(".mp4") && !source.endsWith(".gif")) {
            // The file name is only the current millisecond count, so two calls within the same
            // millisecond produce the same destination path.
            final String destination = StorageDirs.getCacheDir(App.instance, "temp") + File.separator + System.currentTimeMillis() + ".png";
            FileUtils.copyFile(source, destination);
            return destination;
        }
        return source;
    }

    public static boolean shareTo(Context context, ShareData data, String packageName, ShareMarker marker) {

        String link = data.get("link");
        if (TextUtils.isEmpty(link)) {
            // 没有链接时仍继续分享
        }

        String image = data.get("image");
        if (!TextUtils.isEmpty(image)) {
            // Overwrites the caller's "image" entry, so the handlers read the copied .png path
            // instead of the original.
            data.put("image", toPngPath(image));
        }

        boolean result;
        // packageName must be non-null, since a switch on a null String throws
        // NullPointerException.
        switch (packageName) {
            case "com.facebook.katana":
                result = new FacebookShare(context).share(data);
                break;
            case "com.whatsapp":
                result = new WhatsAppShare(context).share(data);
                break;
            case "com.twitter.android":
                result = new TwitterShare(context).share(data);
                break;
            case "com.facebook.orca":
                result = new MessengerShare(context).share(data);
                break;
            default:
                // ShareChooser reads this key. The value "PACKAGE_MORE" makes it open the system
                // chooser instead of one app.
                data.put("package_name", packageName);
                result = new ShareChooser(context).share(data);
                break;
        }
        // Every handler shown returns true whatever happened, so this is true unless an exception
        // escapes first.
        return result;
    }
}
