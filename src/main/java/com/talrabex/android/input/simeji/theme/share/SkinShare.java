/*
 * Shares the current theme's preview image to a chosen app. shareSkin reads the theme name from
 * manifest metadata, renders the theme's share drawable to a cache file once, and passes that file
 * to resolveBannerPath, which stacks a banner above the image and caches the result beside it.
 * That path, a timestamped link, the type "type_link" and a localized text chosen by target
 * package go into a ShareParamMap, which ShareDispatcher.shareTo receives. If the banner step
 * fails, the plain image path is used.
 */
package com.talrabex.android.input.simeji.theme.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.talrabex.android.input.simeji.global.theme.blue3dwolf.R;
import com.talrabex.android.input.simeji.theme.App;
import com.talrabex.android.input.simeji.theme.graphics.ImageUtil;
import com.talrabex.android.input.simeji.theme.share.handlers.ShareParamMap;
import com.talrabex.android.input.simeji.theme.util.PackageUtils;
import com.baidu.cache.StorageDirs;

import java.io.File;

public class SkinShare {

    public static void shareSkin(Context context, String sharePackage) {
        final String themeName = PackageUtils.getMetaDataString(context, "theme_name");
        String packageName = context.getPackageName();
        // The cache name joins package and theme, so package a.b with theme t gives
        // temp/a.b.t.tmp, and each theme keeps its own image.
        File imageFile = new File(StorageDirs.getCacheDir(context, "temp") + "/" + packageName + "." + themeName + ".tmp");
        // The drawable is rendered and saved only when no cached file exists; later calls reuse
        // that file.
        if (!imageFile.isFile() || !imageFile.exists()) {
            String shareImageName = "skin_" + themeName + "_share";
            // getIdentifier returns 0 when no drawable named skin_<theme>_share exists, so nothing
            // is written and the later steps find no file.
            int shareImageId = context.getResources().getIdentifier(shareImageName, "drawable", packageName);
            if (shareImageId > 0) {
                final Drawable shareDrawable = context.getResources().getDrawable(shareImageId);
                if (shareDrawable != null) {
                    final Bitmap bitmap = ImageUtil.drawableToBitmap(shareDrawable);
                    if (bitmap != null)
                        ImageUtil.saveBitmapToPath(bitmap, imageFile.getAbsolutePath());
                }
            }
        }
        // The .tmp name matches neither .png nor .jpg, so the banner copy becomes
        // a.b.t.tmp_banner; if no image was saved, the unchanged path comes back.
        String imagePath = resolveBannerPath(context, imageFile.getAbsolutePath());
        ShareParamMap shareMap = new ShareParamMap();
        shareMap.setImage(imagePath);
        String linkPre = "https://theme-share.example/page/h5/activity/keyboard/page/index.php?package=";
        // The current time in the query makes each shared link differ from earlier ones.
        shareMap.setLink(linkPre + context.getPackageName() + "&t=" + System.currentTimeMillis());
        shareMap.setType("type_link");

        // sharePackage must be non-null. The Twitter target gets its own text resource, and in
        // both branches the two escaped strings fill that resource's placeholders.
        if (sharePackage.equals("com.twitter.android")) {
            shareMap.setText(String.format(App.instance.getResources().getString(R.string.gallery_share_change_download_skin_text_new2), "\ud83d\udc49", "\ud83d\ude00\ud83d\udc95"));
        } else {
            shareMap.setText(String.format(App.instance.getResources().getString(R.string.gallery_share_change_download_skin_text_new), "\u2764\ufe0f", "\ud83d\ude0d"));
        }
        ShareDispatcher.shareTo(context, shareMap, sharePackage, null);
    }

    /**
     * 生成顶部带banner的图片并返回其路径，失败时返回原路径
     */
    public static String resolveBannerPath(Context context, String path) {

        // A null or empty path, or a missing or empty file, skips all work and returns the path as
        // given.
        File file = TextUtils.isEmpty(path) ? null : new File(path);
        String bannerPath = null;

        if (file != null && file.exists() && file.length() > 0) {
            if (path.endsWith(".png") || path.endsWith(".jpg")) {
                String origName = file.getName();
                // Inserts _banner before the last dot, so /d/a.b.png becomes /d/a.b_banner.png;
                // other names just get _banner appended.
                String bannerName = origName.substring(0, origName.lastIndexOf(".")) + "_banner" + origName.substring(origName.lastIndexOf("."));
                bannerPath = file.getParent() + "/" + bannerName;
            } else
                bannerPath = path + "_banner";

            File bannerFile = new File(bannerPath);
            // An existing non-empty banner file is reused without decoding anything.
            if (!bannerFile.exists() || bannerFile.length() == 0) {
                Bitmap finalBitmap = null, bannerBitmap = null, subBitmap = null;
                try {
                    finalBitmap = BitmapFactory.decodeFile(path);
                    if (null != finalBitmap) {
                        bannerBitmap = BitmapFactory.decodeResource(App.instance.getResources(), R.drawable.ic_skin_banner);
                        int bannerWidth = finalBitmap.getWidth();
                        int bannerHeight = finalBitmap.getHeight();
                        int logoWidth = bannerBitmap.getWidth();
                        int logoHeight = bannerBitmap.getHeight();

                        if (bannerWidth > logoWidth) {
                            logoHeight *= bannerWidth;
                            logoHeight /= logoWidth;
                            logoWidth = bannerWidth;
                        } else {
                            logoWidth *= logoHeight;
                            logoWidth /= bannerWidth;
                        }
                        bannerBitmap = ImageUtil.scaleBitmap(bannerBitmap, bannerWidth);
                        // The output height is the source height plus the scaled banner's height.
                        // For example, a 720x1280 image under a banner scaled to 720x200 gives
                        // 720x1480, with the banner at the top and the image drawn from y=200.
                        subBitmap = Bitmap.createBitmap(bannerWidth, bannerHeight + bannerBitmap.getHeight(),
                                finalBitmap.getConfig());
                        Canvas canvas = new Canvas(subBitmap);
                        canvas.drawBitmap(bannerBitmap, 0f, 0f, null);
                        canvas.drawBitmap(finalBitmap, 0, bannerBitmap.getHeight(), null);
                        canvas.save(Canvas.ALL_SAVE_FLAG);
                        canvas.restore();
                        ImageUtil.saveBitmap(subBitmap, bannerFile);
                    } else {
                        bannerPath = null;
                    }
                } catch (OutOfMemoryError oom) {
                    oom.printStackTrace();
                    bannerPath = null;
                } finally {
                    if (null != subBitmap && !subBitmap.isRecycled())
                        subBitmap.recycle();
                    subBitmap = null;
                    if (null != finalBitmap && !finalBitmap.isRecycled())
                        finalBitmap.recycle();
                    finalBitmap = null;
                    if (null != bannerBitmap && !bannerBitmap.isRecycled())
                        bannerBitmap.recycle();
                    bannerBitmap = null;
                }
            }
        }
        return TextUtils.isEmpty(bannerPath) ? path : bannerPath;
    }

}
