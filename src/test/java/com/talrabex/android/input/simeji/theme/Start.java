package com.talrabex.android.input.simeji.theme;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.talrabex.android.input.simeji.global.theme.blue3dwolf.R;
import com.talrabex.android.input.simeji.theme.template.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

import servers.StandInServer;

/**
 * The start: runs the app the way Android runs it, with the server stand-in answering.
 * -Dkeyboard=absent|installed|default chooses the device's state (-Dkeyboard.version its version code).
 * Prints the texts on screen and saves a screenshot to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        StandInServer.start();
        // Without system properties this is the no-keyboard state with version code 800.
        Host.keyboard(System.getProperty("keyboard", "absent"), Integer.getInteger("keyboard.version", 800));
        // Not made visible yet, so the splash cannot move on before its texts are printed.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).create().start().postCreate(null).resume();
        Activity activity = main.get();
        // The splash keeps its view invisible and moves on 1 ms after it starts: its texts are read before that
        System.out.println("== splash\n" + Host.texts(activity.findViewById(R.id.fl_content_root), true));
        main.visible();
        Host.settle(3000);
        // Null when the app stays on MainActivity, which then gets screenshotted instead.
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next != null && next.getComponent() != null) {
            // Starts whatever screen the splash asked for, passing its intent so the extras reach
            // it.
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(type, next).setup().get();
            Host.settle(3000);
        }
        View screen = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getSimpleName() + "\n" + Host.texts(screen, false));
        // The latest dialog may already be closed, so only a showing one is printed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog\n" + Host.texts(dialog.getWindow().getDecorView(), false));
        }
        // createBitmap throws if the decor view has no width or height, as before layout.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        // The target folder must exist, or FileOutputStream throws FileNotFoundException.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            // PNG is lossless, so the quality 100 has no effect.
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
