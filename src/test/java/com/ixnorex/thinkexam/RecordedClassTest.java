package com.ixnorex.thinkexam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import com.bitmovin.player.BitmovinPlayer;
import com.bitmovin.player.BitmovinPlayerView;
import com.ixnorex.thinkexam.activities.LiveStreamRecordedActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.LicenceServer;

/**
 * The recorded class screen, opened as the product page opens it for a recorded stream.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordedClassTest {

    @Before
    public void signIn() throws Exception {
        LicenceServer.start();
        Host.backend();
        Host.signIn("asha@student.example", "secret1");
    }

    /**
     * The screen creates the player and plays the link; with no licence key the player is
     * refused at once (error 1016, shown in the app's toast) and destroys itself.
     */
    @Test
    public void theRecordedClassPlaysItsStreamUntilTheLicenceIsRefused() throws Exception {
        LiveStreamRecordedActivity screen = open(Host.backend().url() + "/bucket/media/clip.mp4");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Error Code: 1016, Error Message: The player licence was refused: Invalid license key", toast());
        BitmovinPlayer player = ((BitmovinPlayerView) screen.findViewById(R.id.bitmovinPlayerView)).getPlayer();
        assertNull(player.getConfig());
        assertFalse(player.isPlaying());
    }

    /** The source can't be made from an empty link: nothing is set up or reported, and the screen stays. */
    @Test
    public void anEmptyStreamLinkLeavesTheScreenOpen() {
        LiveStreamRecordedActivity screen = open("");
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(screen.isFinishing());
        assertEquals(0, ShadowToast.shownToastCount());
    }

    private static LiveStreamRecordedActivity open(String link) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveStreamRecordedActivity.class)
                .putExtra("streamLink", link);
        return Robolectric.buildActivity(LiveStreamRecordedActivity.class, intent).setup().get();
    }

    private static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        return ((TextView) toast.getView().findViewById(R.id.txt_errormsg)).getText().toString();
    }
}
