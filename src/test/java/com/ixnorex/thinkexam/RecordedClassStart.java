package com.ixnorex.thinkexam;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bitmovin.player.BitmovinPlayer;
import com.bitmovin.player.BitmovinPlayerView;
import com.ixnorex.thinkexam.activities.LiveStreamRecordedActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import stubs.LicenceServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The player library's example, beside the README's start: starts the backend, licence and
 * media stand-ins, launches the app from its launcher, signs in, and opens the recorded class
 * with the intent the product page sends for a recorded stream (status "1"), pointing at the
 * media stand-in. It prints what the player reports and saves the screen as
 * target/recorded-class.png. Not a test (Surefire runs it only when asked for by name).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-hdpi")
public class RecordedClassStart {

    @Test
    public void start() throws Exception {
        LicenceServer licenceServer = LicenceServer.start();
        String link = Host.backend().url() + "/bucket/media/clip.mp4";
        System.out.println("Backend stand-in at " + Host.backend().url() + ", recorded class " + link);
        Host.signIn("asha@student.example", "secret1");
        System.out.println("== signed in as asha@student.example");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveStreamRecordedActivity.class)
                .putExtra("streamLink", link);
        LiveStreamRecordedActivity screen = Robolectric.buildActivity(LiveStreamRecordedActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("== " + screen.getClass().getSimpleName());
        Toast toast = ShadowToast.getLatestToast();
        System.out.println("The player reports: " + (toast == null ? "nothing"
                : ((TextView) toast.getView().findViewById(R.id.txt_errormsg)).getText()));
        BitmovinPlayer player = ((BitmovinPlayerView) screen.findViewById(R.id.bitmovinPlayerView)).getPlayer();
        System.out.println("Player destroyed: " + (player.getConfig() == null) + ", playing: " + player.isPlaying()
                + ", licence requests to the stand-in: " + licenceServer.licenceRequests());

        View root = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/recorded-class.png");
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screen saved to " + png.getAbsolutePath());
    }
}
