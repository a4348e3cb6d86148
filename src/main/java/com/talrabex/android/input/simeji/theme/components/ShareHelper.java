/*
 * Builds and launches a share of this package. It writes a preview image to a cache file and
 * composes share text from a template with an "XXX" placeholder, an optional emoji suffix and a
 * short URL. Both go in an ACTION_SEND intent, sent either to one chosen app or through the system
 * chooser. shareToApp is the entry point and shows a toast instead when the target app is missing.
 * bindShareButtons reveals up to four per-app share buttons for apps able to receive an image, and
 * wires the system share button.
 */
package com.talrabex.android.input.simeji.theme.components;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.talrabex.android.input.simeji.global.theme.blue3dwolf.R;
import com.talrabex.android.input.simeji.theme.App;
import com.talrabex.android.input.simeji.theme.util.PackageUtils;
import com.talrabex.android.input.simeji.theme.util.net.share.ShortUrlTask;
import com.talrabex.android.input.simeji.theme.statistics.StatisticLogger;
import com.baidu.cache.FileUtils;
import com.baidu.cache.StorageDirs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ShareHelper {

    /**
     * Matched by index with shareButtonIds, so the two arrays must keep the same length and order;
     * bindShareButtons relies on this.
     */
    private static final String shareAppPackages[] = {
            "com.facebook.katana",
            "com.facebook.orca",
            "com.twitter.android",
            "com.whatsapp",
            "com.snapchat.android",
            "com.instagram.android",
            "kik.android",
            "com.skype.raider",
            "com.skype.polaris",
    };

    /**
     * Button view ids, one per entry of shareAppPackages at the same index.
     */
    private static final int [] shareButtonIds = {
            R.id.share_fb,
            R.id.share_messenger,
            R.id.share_twitter,
            R.id.share_whatsapp,
            R.id.share_snapchat,
            R.id.share_ins,
            R.id.share_kik,
            R.id.share_skype_raider,
            R.id.share_skype_polaris,
    };
    /**
     * Create a share image for share dialog's share image view.
     * @return The share image file handle.
     */
    public static File createShareImage(Context context) {
        // A theme package (type 0) uses the drawable named skin_<theme_name>_share, with
        // theme_name read from meta-data; for example, theme_name "night" looks up
        // skin_night_share. Every other type uses apk_banner_preview.
        Bitmap shareImage = null;
        // Package type 0 is a theme
        if (PackageUtils.getPackageType(context) == 0) {
            String themeName = PackageUtils.getMetaDataString(context, "theme_name");
            String shareImageName = "skin_" + themeName + "_share";
            int shareImageId = context.getResources().getIdentifier(shareImageName, "drawable", context.getPackageName());
            shareImage = BitmapFactory.decodeResource(context.getResources(), shareImageId);
        } else {
            int shareImageId = context.getResources().getIdentifier("apk_banner_preview", "drawable", context.getPackageName());
            shareImage = BitmapFactory.decodeResource(context.getResources(), shareImageId);
        }
        // Save the share image to a temporary file.
        final String shareImageFilePath = getShareImagePath(App.instance);
        File shareImageFile = new File(shareImageFilePath);
        // Any earlier share.png is deleted first, so the new image replaces it.
        if (shareImageFile.exists()) {
            FileUtils.deleteRecursively(shareImageFile);
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(shareImageFilePath);
            // Quality 90 has no effect for PNG, which is lossless. A failed decode or write is
            // caught and printed here, and the path is still returned.
            shareImage.compress(Bitmap.CompressFormat.PNG, 90, out);
        } catch(Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (shareImage != null) {
                // The bitmap is recycled once written, since only the file is used afterwards.
                shareImage.recycle();
            }
        }
        return new File(shareImageFilePath);
    }

    /**
     * Replaces the first "XXX" in descText with appName. It then appends " " + emojiText if that
     * is non-empty and, when context is non-null, " " + the short URL from ShortUrlTask if there
     * is one. For "Try XXX now", appName "Foo" and no emoji or URL, the result is "Try Foo now".
     * Returns null when descText has no "XXX"; a null descText throws.
     */
    public static String buildShareText(Context context, String descText, String appName, String emojiText) {
        String text = null;
        if (descText.contains("XXX")) {
            int indexXXX = descText.indexOf("XXX");
            String prefix = descText.substring(0, indexXXX);
            // Takes the text after the placeholder; any later "XXX" stays as it is.
            String suffix = descText.substring(indexXXX + "XXX".length(), descText.length());
            text = prefix + appName + suffix;
            if (!TextUtils.isEmpty(emojiText)) {
                text += " ";
                text += emojiText;
            }
            if (context != null) {
                String shortUrl = ShortUrlTask.getShortUrl(context);
                if (!TextUtils.isEmpty(shortUrl)) {
                    text += " ";
                    text += shortUrl;
                }
            }
        }
        return text;
    }

    /**
     * Maps each package in shareAppPackages to a display name for toasts and statistics; empty,
     * null or unknown packages give "". Two of the packages map to the same name.
     */
    public static String getShareAppName(String sharePackage) {
        String shareAppName = "";
        if (TextUtils.isEmpty(sharePackage)) {
            shareAppName = "";
        } else if (sharePackage.equals("com.facebook.katana")) {
            shareAppName = "Facebook";
        } else if (sharePackage.equals("com.facebook.orca")) {
            shareAppName = "Messenger";
        } else if (sharePackage.equals("com.twitter.android")) {
            shareAppName = "Twitter";
        } else if (sharePackage.equals("com.instagram.android")) {
            shareAppName = "Instagram";
        } else if (sharePackage.equals("com.whatsapp")) {
            shareAppName = "Whatsapp";
        } else if (sharePackage.equals("com.snapchat.android")) {
            shareAppName = "Snapchat";
        } else if (sharePackage.equals("kik.android")) {
            shareAppName = "Kik";
        } else if (sharePackage.equals("com.skype.raider")) {
            shareAppName = "Skype";
        } else if (sharePackage.equals("com.skype.polaris")) {
            shareAppName = "Skype";
        }
        return shareAppName;
    }

    /**
     * If the package is non-null but not installed, shows a toast naming the app and logs event
     * 200008 instead of sharing. Otherwise it shares, through the chooser when sharePackage is
     * null, and logs 200007 with the app name, which is "" for a null package. A null context does
     * nothing.
     */
    public static void shareToApp(Context context, String sharePackage) {
        if (context != null) {
            if (sharePackage != null && !PackageUtils.isPackageInstalled(context, sharePackage)) {
                Resources res = App.instance.getResources();
                String toastString = res.getString(R.string.share_app_not_exists_toast);
                // Passing a null context keeps buildShareText from appending a short URL to the
                // toast.
                toastString = buildShareText(null, toastString, getShareAppName(sharePackage), null);
                Toast.makeText(context, toastString, Toast.LENGTH_LONG).show();
                StatisticLogger.sendStatisticImmediately(200008,getShareAppName(sharePackage));
                return;
            }
            startShare(context, sharePackage);
            StatisticLogger.sendStatisticImmediately(200007,getShareAppName(sharePackage));
        }
    }

    /**
     * Looks up one button per package, then shows and wires each one whose package has an activity
     * for an image ACTION_SEND, stopping after four. Buttons not shown keep the visibility set by
     * the layout.
     */
    public static void bindShareButtons(View parent, View.OnClickListener listener) {
        if (parent != null) {
            // show share apps depending on installed share apps.
            ImageView [] shareButtons = new ImageView [shareAppPackages.length];
            for (int i = 0; i < shareButtons.length; ++i) {
                shareButtons[i] = (ImageView) parent.findViewById(shareButtonIds[i]);
            }
            int maxAppButtonsCount = 4;
            int appButtonCount = 0;
            // Scans in array order, so earlier packages win the four slots: if the first five all
            // resolve, only the first four are shown.
            for (int i = 0; i < shareAppPackages.length && appButtonCount < maxAppButtonsCount; ++i) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("image/*");
                sendIntent.setPackage(shareAppPackages[i]);
                PackageManager packagemanager = parent.getContext().getPackageManager();

                if (sendIntent.resolveActivity(packagemanager) != null) {
                    shareButtons[i].setVisibility(View.VISIBLE);
                    shareButtons[i].setOnClickListener(listener);
                    ++appButtonCount;
                }
            }
            ImageView systemShareButton = (ImageView) parent.findViewById(R.id.share_sys);
            // The system share button gets one icon when no app button was shown and another
            // otherwise, and always receives the listener.
            if (appButtonCount == 0) {
                systemShareButton.setImageResource(R.drawable.share_sha);
            } else {
                systemShareButton.setImageResource(R.drawable.share_system);
            }

            systemShareButton.setOnClickListener(listener);
        }
    }

    /**
     * Hiding uses GONE, so the view takes no space, and also clears any running animation on it.
     */
    public static void setViewVisible(View view, boolean visible) {
        if (view != null) {
            if (visible) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
                view.clearAnimation();
            }
        }
    }

    /**
     * Path of the single image file, share.png in the "temp" cache directory; each share
     * overwrites it.
     */
    public static String getShareImagePath(Context context) {
        return StorageDirs.getCacheDir(context, "temp").getAbsolutePath() + "/share.png";
    }

    /**
     * Sticker packs (type 1) get fixed English text with a store link and the sticker referrer.
     * Other types fill the share_desc template with the app name and emoji, then append the store
     * link with a referrer chosen by package type.
     */
    private static void startShare(Context context, String sharePackage) {
        String descText = null;

        // Package type 1 is a sticker pack
        if (PackageUtils.getPackageType(context) == 1) {
            StringBuilder builder = new StringBuilder();
            builder.append("I found these cool stickers! ")
                    .append("#Facemoji ")
                    .append("https://play.google.com/store/apps/details?id=")
                    .append(context.getPackageName())
                    .append("&reffer=sharesticker");
            descText = builder.toString();
        } else {
            String appName = context.getResources().getString(R.string.app_name);
            descText = buildShareText(context, App.instance.getResources().getString(R.string.share_desc), appName, "\uD83D\uDE0D\u263A\uFE0F");

            String referrerText = "";
            // The referrer tag marks the package type in the link; a type other than 0, 1 or 2
            // leaves it empty.
            switch (PackageUtils.getPackageType(context)) {
                case 0:
                    referrerText = "ShareTheme";
                    break;
                case 2:
                    referrerText = "ShareEmojiStyle";
                    break;
                case 1:
                    referrerText = "sharesticker";
                    break;
            }


            descText += "https://play.google.com/store/apps/details?id="
                    + context.getPackageName()
                    + "&reffer="
                    + referrerText;
        }
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);

        // general share.
        sharingIntent.setType("image/*");
        // The image file is created anew on each share and attached as the stream.
        sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(createShareImage(context)));
        sharingIntent.putExtra(Intent.EXTRA_TEXT, descText);


        // A null package opens the system chooser titled share_title; otherwise the intent goes
        // straight to that package. FLAG_ACTIVITY_NEW_TASK is set in both branches, as starting an
        // activity from a non-Activity context requires it.
        if (sharePackage == null) {
            String title = App.instance.getResources().getString(R.string.share_title);
            Intent choose = Intent.createChooser(sharingIntent, title);
            choose.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(choose);
        } else {
            sharingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            sharingIntent.setPackage(sharePackage);
            context.startActivity(sharingIntent);
        }
    }
}
