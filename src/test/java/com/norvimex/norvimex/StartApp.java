/*
 * Starts the launcher activity under Robolectric, prints the visible texts of its window and of
 * each dialog still showing, and draws them all into one bitmap saved as a PNG. The database
 * property is set before the activity exists, and views are read only after the main looper has
 * been drained.
 */
package com.norvimex.norvimex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

/**
 * The start command (see README), not a test: its name matches none of surefire's includes, so
 * `mvn test` skips it. Robolectric is the host: it starts the manifest's launcher activity as
 * Android would, on a device with automatic time on, with the data of stubs/database.json, then
 * prints the texts on screen and saves them as target/screenshot.png, dialogs included.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // This must come before the first FirebaseDatabase.getInstance call, because the in-memory
        // tree reads this property only once, when the instance is created.
        System.setProperty("stubs.database", "stubs/database.json");
        Application application = RuntimeEnvironment.getApplication();
        Settings.Global.putInt(application.getContentResolver(), Settings.Global.AUTO_TIME, 1);

        // This is null when the manifest declares no launcher activity, and the next line then
        // fails with a NullPointerException.
        Intent launch = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Runs the tasks that startup posted to the main looper, so the texts printed below
        // include whatever those tasks set.
        shadowOf(Looper.getMainLooper()).idle();

        View screen = activity.getWindow().getDecorView();
        System.out.println("== " + launcher.getName());
        printTexts(screen);
        // The bitmap is sized from the decor view as setup() laid it out; a zero width or height
        // makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        // This lists every dialog ever shown, so the isShowing check leaves out the ones already
        // dismissed.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                View dialogView = dialog.getWindow().getDecorView();
                System.out.println("== dialog");
                printTexts(dialogView);
                // Darkens everything drawn so far with half-transparent black before the dialog is
                // drawn on top.
                canvas.drawColor(Color.argb(128, 0, 0, 0));
                // Centres the dialog: a 480-pixel-wide screen with a 400-pixel-wide dialog shifts
                // it 40 pixels to the right.
                canvas.translate((screen.getWidth() - dialogView.getWidth()) / 2f, (screen.getHeight() - dialogView.getHeight()) / 2f);
                dialogView.draw(canvas);
            }
        }
        try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot: target/screenshot.png");
    }

    /**
     * Walks the tree depth first in child order; a view that is not VISIBLE is skipped together
     * with all of its children.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
