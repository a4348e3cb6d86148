/*
 * Checks the toolbar share dialog, the wallpaper button's storage-permission flow, and sharing an
 * installed sticker pack from the applying dialog. Fake receiving apps are installed into
 * Robolectric's package manager, and the intents the screen starts are read back. The tests start
 * the screen through PreviewApplyTest.main with a default keyboard and find the Stickers tab with
 * ServerJobsTest.page; share() taps the toolbar button, then one app's button, and returns the
 * intent that was started. Permission requests are answered through answer(), which hands the
 * activity a result in the shape the platform's permission request returns.
 */
package com.talrabex.android.input.simeji.theme;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.talrabex.android.input.simeji.global.theme.blue3dwolf.R;
import com.talrabex.android.input.simeji.theme.template.MainActivity;
import com.talrabex.android.input.simeji.theme.template.StickersTab;
import com.talrabex.android.input.simeji.theme.template.StickerShareDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;

import servers.StandInServer;

/** Jobs 4-5 of issue 5: sharing the theme from the toolbar's share button, and setting the wallpaper. */
@RunWith(RobolectricTestRunner.class)
public class ShareWallpaperTest {
    /**
     * Both granted to the shadow application and named in each permission answer.
     */
    static final String STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";
    final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        StandInServer.start();
    }

    /** Installs an app that takes shared images. */
    void shareApp(String pkg) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName share = new ComponentName(pkg, pkg + ".Share");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(share);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND, "image/*");
        // Implicit intents resolve only to activities whose filter has the DEFAULT category, so
        // without it the app would not be found.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(share, filter);
    }

    /** Taps the toolbar's share button, then the given app's button, and returns what was sent. */
    Intent share(Activity main, int button) {
        main.findViewById(R.id.share).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof StickerShareDialog && dialog.isShowing());
        dialog.findViewById(button).performClick();
        // Picking an app closes the dialog before its intent is returned.
        assertFalse(dialog.isShowing());
        // This consumes the started intent, so the next share() returns a newer one.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void themeIsSharedToEachInstalledAppWithLinkText() throws Exception {
        // Five apps are installed, but the dialog shows at most four app buttons.
        for (String pkg : new String[]{"com.facebook.katana", "com.facebook.orca", "com.twitter.android", "com.whatsapp", "com.snapchat.android"}) {
            shareApp(pkg);
        }
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // where the share image is kept
        Activity main = PreviewApplyTest.main("default", 800).get();
        main.findViewById(R.id.share).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        for (int id : new int[]{R.id.share_fb, R.id.share_messenger, R.id.share_twitter, R.id.share_whatsapp, R.id.share_sys}) {
            assertEquals(View.VISIBLE, dialog.findViewById(id).getVisibility());
        }
        assertEquals(View.GONE, dialog.findViewById(R.id.share_snapchat).getVisibility()); // at most four apps
        dialog.dismiss();
        // The link stops at "&t=", so the checks ignore what follows; the leading space separates
        // it from the message text.
        String link = " https://theme-share.example/page/h5/activity/keyboard/page/index.php?package=" + main.getPackageName() + "&t=";

        Intent whatsapp = share(main, R.id.share_whatsapp);
        assertEquals("com.whatsapp", whatsapp.getPackage());
        assertEquals("image/png", whatsapp.getType());
        // Image shares get the message followed by the link.
        assertTrue(whatsapp.getStringExtra(Intent.EXTRA_TEXT).startsWith("I love my new keyboard theme \u2764\ufe0f Get it for free \ud83d\ude0d" + link));
        Bitmap sent;
        // EXTRA_STREAM is a file Uri, so its path is read directly as a PNG file.
        try (FileInputStream in = new FileInputStream(((Uri) whatsapp.getParcelableExtra(Intent.EXTRA_STREAM)).getPath())) {
            sent = BitmapFactory.decodeStream(in);
        }
        Bitmap theme = BitmapFactory.decodeResource(main.getResources(), R.drawable.skin_blue3dwolf_share);
        Bitmap banner = BitmapFactory.decodeResource(main.getResources(), R.drawable.ic_skin_banner);
        assertEquals(theme.getWidth(), sent.getWidth()); // the banner, scaled to the image's width, is added on top
        // The banner is scaled to the theme's width: a 720-wide theme with a 360×60 banner gives
        // 60×720/360 = 120 extra rows, with integer division.
        assertEquals(theme.getHeight() + banner.getHeight() * theme.getWidth() / banner.getWidth(), sent.getHeight());

        String[] apps = {"com.facebook.katana", "com.facebook.orca"};
        int[] buttons = {R.id.share_fb, R.id.share_messenger};
        // These two apps get text only: text/plain, no stream, but the same link.
        for (int i = 0; i < apps.length; i++) {
            Intent text = share(main, buttons[i]);
            assertEquals(apps[i], text.getPackage());
            assertEquals("text/plain", text.getType());
            assertNull(text.getParcelableExtra(Intent.EXTRA_STREAM));
            assertTrue(text.getStringExtra(Intent.EXTRA_TEXT).contains(link));
        }
        Intent twitter = share(main, R.id.share_twitter);
        assertEquals("com.twitter.android", twitter.getPackage());
        assertEquals("text/plain", twitter.getType());
        // Text-only again, with its own message before the link.
        assertTrue(twitter.getStringExtra(Intent.EXTRA_TEXT).startsWith("My new keyboard theme \ud83d\udc49 \ud83d\ude00\ud83d\udc95" + link));
    }

    @Test
    public void wallpaperFollowsTheStoragePermissionOnceGranted() throws Exception {
        Activity main = PreviewApplyTest.main("default", 800).get();
        ShadowActivity screen = shadowOf(main);
        // The wallpaper button is shown before any permission is granted.
        assertEquals(View.VISIBLE, main.findViewById(R.id.gallery_list_set_wallpapers).getVisibility());
        answer(screen, screen.getNextStartedActivityForResult().intent, -1); // the main screen asks at once: denied
        // Denial shows the denied toast.
        assertEquals(main.getString(R.string.permission_external_storage_denied), ShadowToast.getTextOfLatestToast());
        // No second request follows the denial.
        assertNull(screen.getNextStartedActivityForResult());

        main.findViewById(R.id.gallery_list_set_wallpapers).performClick();
        ShadowActivity.IntentForResult ask = screen.getNextStartedActivityForResult();
        // 100 is the request code used for the storage permission.
        assertEquals(100, ask.requestCode);
        ByteArrayOutputStream media = new ByteArrayOutputStream(); // the device's media store
        // Registered output streams stand in for media store inserts: images/media/1 captures the
        // first image's bytes, and images/media/2 takes the second tap's image.
        shadowOf(main.getContentResolver()).registerOutputStream(Uri.parse("content://media/external/images/media/1"), media);
        shadowOf(main.getContentResolver()).registerOutputStream(Uri.parse("content://media/external/images/media/2"), new ByteArrayOutputStream());
        // Granted before answering, so later permission checks in the app also pass.
        shadowOf(app).grantPermissions(STORAGE);
        // 0 means granted, so the wallpaper flow continues at once.
        answer(screen, ask.intent, 0);
        ShadowActivity.IntentForResult attach = screen.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.intent.getAction());
        // The attach intent points at the media entry just written.
        assertEquals("content://media/external/images/media/1", attach.intent.getDataString());
        assertEquals("image/*", attach.intent.getStringExtra("mimeType"));
        Bitmap stored = BitmapFactory.decodeByteArray(media.toByteArray(), 0, media.size());
        // Decoding the stored bytes and comparing widths shows the full wallpaper image was
        // written.
        assertEquals(BitmapFactory.decodeResource(main.getResources(), R.drawable.skin_wallpaper).getWidth(), stored.getWidth());

        main.findViewById(R.id.gallery_list_set_wallpapers).performClick(); // with the permission: no asking
        assertEquals(Intent.ACTION_ATTACH_DATA, screen.getNextStartedActivityForResult().intent.getAction());

        main.findViewById(R.id.gallery_list_set_wallpapers).performClick(); // the media store takes no more images
        assertNull(screen.getNextStartedActivityForResult());
    }

    @Test
    public void anInstalledStickerPackIsSharedWithItsOwnTextOrGetsTheToastOnceTheAppIsGone() throws Exception {
        shareApp("com.whatsapp");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity main = PreviewApplyTest.main("default", 800).get();
        String cat = "com.talrabex.android.input.simeji.global.sticker.cutecat"; // the Stickers tab's first item
        PackageInfo info = new PackageInfo();
        info.packageName = cat;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = cat;
        // dataDir is set under the test's cache directory.
        info.applicationInfo.dataDir = new File(app.getCacheDir(), cat).getPath();
        info.applicationInfo.metaData = new Bundle();
        info.applicationInfo.metaData.putInt("key_package_type", 1);
        shadowOf(app.getPackageManager()).installPackage(info); // installed after the list loaded
        ((ViewGroup) main.findViewById(R.id.view_pager_tab_container)).getChildAt(1).performClick();
        Host.settle(500);
        // Tapping the first sticker item opens the applying dialog.
        ServerJobsTest.page((MainActivity) main, StickersTab.class).findViewById(R.id.item_1).performClick();
        Host.settle(100);
        Dialog applying = ShadowDialog.getLatestDialog();
        app.sendBroadcast(new Intent(PreviewApplyTest.ANSWER)); // the keyboard applied the pack
        Host.settle(100);
        // The preview field carries the pack's package name behind a fixed prefix in its private
        // IME options.
        assertEquals("simejiglobal_extapk_sticker:" + cat, ((EditText) applying.findViewById(R.id.preview_edit_text)).getPrivateImeOptions());
        applying.findViewById(R.id.share_whatsapp).performClick();
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals("com.whatsapp", sent.getPackage());
        // The sticker text uses its own message and a store link built from the pack's package.
        assertEquals("I found these cool stickers! #Facemoji https://play.google.com/store/apps/details?id=" + cat + "&reffer=sharesticker",
                sent.getStringExtra(Intent.EXTRA_TEXT));
        // The image sent is the file named share.png.
        assertTrue(sent.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("/share.png"));

        // The keyboard answers a second time before the receiving app is removed.
        app.sendBroadcast(new Intent(PreviewApplyTest.ANSWER));
        Host.settle(100);
        shadowOf(app.getPackageManager()).deletePackage("com.whatsapp");
        applying.findViewById(R.id.share_whatsapp).performClick();
        // With the app gone, the same button only shows this toast.
        assertEquals("Whatsapp is not installed.", ShadowToast.getTextOfLatestToast());
    }

    /** The user's answer to the permission request. */
    static void answer(ShadowActivity screen, Intent ask, int result) {
        // RESULT_OK with matching name and result arrays, as a permission request returns; a
        // result of -1 means denied and 0 means granted.
        screen.receiveResult(ask, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{STORAGE})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result}));
        // Lets the activity handle the result before the caller checks toasts and started
        // activities.
        Host.settle(100);
    }
}
