/*
 * Drives the app once from sign-in to a bought course's recorded class and prints what happens
 * instead of asserting it. It reuses PackagesTest's static helpers to open the package and click
 * its content row, then idles the main looper so the screen's player setup has run before the
 * toast, the player's state and the licence request count are read.
 */
package com.ixnorex.thinkexam;

import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import com.bitmovin.player.BitmovinPlayer;
import com.bitmovin.player.BitmovinPlayerView;
import com.ixnorex.thinkexam.activities.Buy_Package_Detail;
import com.ixnorex.thinkexam.activities.DashboardActivity;
import com.ixnorex.thinkexam.activities.LiveStreamRecordedActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import stubs.LicenceServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The player library's example, beside the README's start: starts the backend and licence
 * stand-ins, launches the app from its launcher, signs in, and opens a bought course's recorded
 * class (status "1") from its product page. It prints what the player reports and saves the screen as
 * target/recorded-class.png. Not a test (Surefire runs it only when asked for by name).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-hdpi")
public class RecordedClassStart {

    @Test
    public void start() throws Exception {
        // Started before anything else so that licence calls made when the screen opens can reach
        // it; its request count is printed at the end.
        LicenceServer licenceServer = LicenceServer.start();
        System.out.println("Backend stand-in at " + Host.backend().url());
        DashboardActivity dashboard = Host.signIn("asha@student.example", "secret1");
        System.out.println("== signed in as asha@student.example");

        // Packages → a bought course → its recorded class (status "1").
        Buy_Package_Detail product = PackagesTest.openPackage(dashboard, "JEE Main Complete Course", Buy_Package_Detail.class);
        // Clicking this content row is what starts LiveStreamRecordedActivity, which the next line
        // opens.
        PackagesTest.row(PackagesTest.contentList(product), "Doubt clearing: kinematics").performClick();
        LiveStreamRecordedActivity screen = Host.open(LiveStreamRecordedActivity.class);
        System.out.println("recorded class " + screen.getIntent().getStringExtra("streamLink"));
        // Runs the main looper's pending work, such as the player's setup and any toast, before
        // anything is read.
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("== " + screen.getClass().getSimpleName());
        Toast toast = ShadowToast.getLatestToast();
        // With no toast the report says "nothing"; otherwise it prints the text of the toast's
        // custom txt_errormsg view.
        System.out.println("The player reports: " + (toast == null ? "nothing"
                : ((TextView) toast.getView().findViewById(R.id.txt_errormsg)).getText()));
        BitmovinPlayer player = ((BitmovinPlayerView) screen.findViewById(R.id.bitmovinPlayerView)).getPlayer();
        // A null config is read as a destroyed player, the same check that RecordedClassTest
        // asserts.
        System.out.println("Player destroyed: " + (player.getConfig() == null) + ", playing: " + player.isPlaying()
                + ", licence requests to the stand-in: " + licenceServer.licenceRequests());

        // The NATIVE graphics mode and the w640dp-h360dp-hdpi qualifiers set how and at what size
        // this screenshot is drawn.
        AppStart.saveScreen(screen, "target/recorded-class.png");
    }
}
