/*
 * start builds the splash, then repeatedly takes the next started intent, resolves its class and
 * builds that activity from the intent, so each screen runs with the extras it was started with.
 * The loop ends when no screen is started within 3000 ms, and the last activity built is the one
 * reported. Its decor view is then walked for visible text and drawn to a PNG.
 */
package com.ixnorex.thinkexam;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ixnorex.thinkexam.activities.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command: starts the backend stand-in, launches the app's launcher in
 * Robolectric (the host) and follows the screens the app opens, then prints the texts of the
 * screen the user reaches and saves it as target/screen.png. Not a test (Surefire runs it only
 * when asked for by name).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        System.out.println("Backend stand-in at " + Host.backend().url());
        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        for (Intent next; (next = Host.nextStarted(3000)) != null; ) {
            // Class.forName needs the started component's class on the test classpath, and
            // asSubclass throws ClassCastException if that class is not an Activity.
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            screen = Robolectric.buildActivity(type, next).setup().get();
        }

        System.out.println("== " + screen.getClass().getSimpleName());
        printTexts(screen.getWindow().getDecorView());
        saveScreen(screen, "target/screen.png");
    }

    /** Draws the screen as a person would see it and saves it as a PNG. */
    static void saveScreen(Activity screen, String path) throws Exception {
        View root = screen.getWindow().getDecorView();
        // With the configured 360 by 640 dp at hdpi, 1.5 pixels per dp, the screen is 540 by 960
        // pixels; a zero width or height would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // Real pixels come out only because the class runs in native graphics mode.
        root.draw(new Canvas(bitmap));
        File png = new File(path);
        // The path is relative to the working directory and no directory is created, so the stream
        // fails if target does not exist.
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screen saved to " + png.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // A hidden or gone view returns before its children are visited, so a whole hidden subtree
        // prints nothing.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // EditText is tested first because it is also a TextView. An empty field prints its hint
        // in brackets, so an empty email field with a hint prints that hint inside [ ].
        if (view instanceof EditText) {
            EditText field = (EditText) view;
            System.out.println("[" + (field.getText().length() > 0 ? field.getText() : field.getHint()) + "]");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
