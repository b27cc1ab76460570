/*
 * Drives casting end to end through the public player API under Robolectric, with the cast classes
 * replaced by the shadows named in @Config. Each test builds its screen and player with
 * startPlayer, which records player events as plain strings in one shared list and clears it once
 * local playback has begun, so the assertions see only what casting caused. castVideo and castStop
 * each put a dialog fragment on the screen. pickDevice and stopCasting find that fragment through
 * dialog() by its tag and tap it. switchOff tears down the receiver, the player and the cast
 * module state after every test.
 */
package com.ixnorex.thinkexam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.bitmovin.player.BitmovinPlayer;
import com.bitmovin.player.api.event.listener.OnCastAvailableListener;
import com.bitmovin.player.api.event.listener.OnCastPausedListener;
import com.bitmovin.player.api.event.listener.OnCastPlayingListener;
import com.bitmovin.player.api.event.listener.OnCastStartListener;
import com.bitmovin.player.api.event.listener.OnCastStartedListener;
import com.bitmovin.player.api.event.listener.OnCastStoppedListener;
import com.bitmovin.player.api.event.listener.OnCastTimeUpdatedListener;
import com.bitmovin.player.api.event.listener.OnCastWaitingForDeviceListener;
import com.bitmovin.player.api.event.listener.OnPlayingListener;
import com.bitmovin.player.cast.BitmovinCastManager;
import com.bitmovin.player.config.PlayerConfiguration;
import com.bitmovin.player.config.media.SourceConfiguration;
import com.bitmovin.player.config.track.SubtitleTrack;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.CastModule;
import stubs.CastReceiver;
import stubs.LicenceServer;

/**
 * Casting through the public player, as an app does it: BitmovinCastManager initialised and given
 * the screen, a player with a source, a receiver on the network (stand-ins: CastModule for Google
 * Play services' Cast module, CastReceiver for the device). The user picks the device in the route
 * chooser that castVideo() shows, and stops in the route controller that castStop() shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {CastModule.CastContextShadow.class, CastModule.SessionManagerShadow.class,
        CastModule.RemoteMediaClientShadow.class})
public class CastTest {
    // Shared with CastingStart; the first test asserts that the receiver reports this same id as
    // its running application while casting, and null once casting has stopped.
    static final String APPLICATION = "4F8B3483";
    static final String NAMESPACE = "urn:x-cast:com.ixnorex.thinkexam.player";

    // Listener callbacks append here while Host.playUntil conditions call contains on it; a
    // copy-on-write list lets reads and appends overlap without a ConcurrentModificationException.
    // Entries repeat, for example one "cast time" per time update, which is why the order
    // assertions go through distinct().
    private final List<String> events = new CopyOnWriteArrayList<>();
    private CastReceiver receiver;
    private BitmovinPlayer player;

    // Runs after every test, failed ones too. Both fields are checked for null because a test may
    // fail before setting them, and the no-device test never starts a receiver.
    @After
    public void switchOff() {
        if (receiver != null) {
            receiver.switchOff();
        }
        if (player != null) {
            player.destroy();
        }
        CastModule.reset();
    }

    @Test
    public void castingPlaysOnTheReceiverAndStoppingGoesOnLocally() throws Exception {
        FragmentActivity screen = startPlayer();
        receiver = CastReceiver.start("Living Room TV");
        // castVideo is called only after the player reports cast as available, so the route
        // chooser has a device to list.
        Host.playUntil(() -> player.isCastAvailable());

        player.castVideo();
        // castVideo has put the route chooser on the screen; pickDevice looks it up and taps the
        // row with this name.
        pickDevice(screen, "Living Room TV");
        Host.playUntil(() -> events.contains("cast playing"));
        assertTrue(player.isCasting());
        assertEquals(APPLICATION, receiver.application());
        // The subtitle track that startPlayer added must also show up in the player's track list
        // while casting, found by its id en.
        Host.playUntil(() -> Arrays.stream(player.getAvailableSubtitles()).anyMatch(track -> "en".equals(track.getId())));
        Host.playUntil(() -> player.getCurrentTime() > 1.0);

        player.pause();
        Host.playUntil(() -> events.contains("cast paused"));
        // The seek is made while paused on the receiver, and this is the position that must carry
        // over when playback comes back: after stopping, local time is expected at 3.0 within 0.1.
        player.seek(3.0);
        Host.playUntil(() -> Math.abs(player.getCurrentTime() - 3.0) < 0.1);

        // castStop on its own ends nothing here: it shows the route controller, and casting stops
        // only when stopCasting taps that dialog's button.
        player.castStop();
        stopCasting(screen);
        Host.playUntil(() -> events.contains("cast stopped"));
        assertFalse(player.isCasting());
        assertNull(receiver.application());
        assertEquals(3.0, player.getCurrentTime(), 0.1);
        // Expected first occurrences, in order, as distinct() returns them. Repeated time updates
        // count once, and a missing or reordered event fails the test.
        assertEquals(List.of("cast available", "cast start", "waiting for Living Room TV", "cast started on Living Room TV",
                "cast playing", "cast time", "cast paused", "cast stopped"), distinct());
    }

    @Test
    public void castVideoWithoutADeviceLeavesPlaybackLocal() throws Exception {
        FragmentActivity screen = startPlayer();
        assertFalse(player.isCastAvailable());

        // With no receiver started, castVideo still opens the chooser; its list is read only after
        // Host.play(500).
        player.castVideo();
        Dialog chooser = dialog(screen, "MediaRouteChooserDialogFragment");
        Host.play(500);
        assertEquals(0, ((ListView) chooser.findViewById(androidx.mediarouter.R.id.mr_chooser_list)).getAdapter().getCount());
        // Cancelling the chooser backs out of casting, so playback must stay local and keep
        // playing.
        chooser.cancel();
        Host.play(500);

        assertFalse(player.isCasting());
        assertTrue(player.isPlaying());
        // Only the cast start event fired: with no receiver there is no cast available, waiting or
        // started event.
        assertEquals(List.of("cast start"), distinct());
    }

    @Test
    public void aReceiverThatEndsTheSessionHandsPlaybackBack() throws Exception {
        FragmentActivity screen = startPlayer();
        receiver = CastReceiver.start("Kitchen speaker");
        Host.playUntil(() -> player.isCastAvailable());
        player.castVideo();
        pickDevice(screen, "Kitchen speaker");
        Host.playUntil(() -> player.isCasting() && player.getCurrentTime() > 1.5);
        double castAt = player.getCurrentTime();

        // The receiver ends the session from its own side, with no castStop call, and the player
        // must go back to local playback.
        receiver.endSession();
        Host.playUntil(() -> events.contains("cast stopped"));
        assertFalse(player.isCasting());
        // Local time moving more than 0.3 past the last cast position shows that local playback
        // goes on after the hand-back.
        Host.playUntil(() -> player.getCurrentTime() > castAt + 0.3);
        assertTrue(player.isPlaying());
        // The receiver is still switched on after its session ends, so casting stays available.
        assertTrue(player.isCastAvailable());
    }

    /** A FragmentActivity host, the cast manager given it, and a player playing the clip locally. */
    private FragmentActivity startPlayer() throws Exception {
        // The licence server starts before any player is built. initialize must run before
        // getInstance is used.
        LicenceServer.start();
        BitmovinCastManager.initialize(APPLICATION, NAMESPACE);
        FragmentActivity screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The cast manager is given this activity; dialog() later looks for the cast dialogs in
        // this activity's fragment manager.
        BitmovinCastManager.getInstance().updateContext(screen);
        PlayerConfiguration configuration = new PlayerConfiguration();
        configuration.getLicensingConfiguration().setDelay(3_600_000);
        player = new BitmovinPlayer(screen, configuration);
        // Listeners are added before load so that no event is missed. Each one maps an event to a
        // fixed string, and the waiting and started events also add the device name.
        player.addEventListener((OnPlayingListener) event -> events.add("playing"));
        player.addEventListener((OnCastAvailableListener) event -> events.add("cast available"));
        player.addEventListener((OnCastStartListener) event -> events.add("cast start"));
        player.addEventListener((OnCastWaitingForDeviceListener) event -> events.add("waiting for " + event.getDeviceName()));
        player.addEventListener((OnCastStartedListener) event -> events.add("cast started on " + event.getDeviceName()));
        player.addEventListener((OnCastPlayingListener) event -> events.add("cast playing"));
        player.addEventListener((OnCastPausedListener) event -> events.add("cast paused"));
        player.addEventListener((OnCastTimeUpdatedListener) event -> events.add("cast time"));
        player.addEventListener((OnCastStoppedListener) event -> events.add("cast stopped"));
        SourceConfiguration source = Host.source("/bucket/media/clip.mp4");
        // The subtitle url is built from the backend's own url. This gives a track whose id is en,
        // which the first test waits for among the cast tracks.
        source.getFirstSourceItem().addSubtitleTrack(new SubtitleTrack(Host.backend().url() + "/bucket/media/subtitles/en.vtt",
                "text/vtt", "English", "en", false, "en"));
        player.load(source);
        player.play();
        // The playing event marks local playback as running. Clearing the list at that point
        // leaves the tests with only the events that casting causes.
        Host.playUntil(() -> events.contains("playing"));
        events.clear();
        return screen;
    }

    // Keeps the first occurrence of each entry in recorded order; for example [cast playing, cast
    // time, cast time, cast paused] becomes [cast playing, cast time, cast paused].
    private List<String> distinct() {
        return events.stream().distinct().collect(Collectors.toList());
    }

    /** Taps the device in the route chooser that castVideo() showed. */
    static void pickDevice(FragmentActivity screen, String device) {
        Dialog chooser = dialog(screen, "MediaRouteChooserDialogFragment");
        ListView routes = chooser.findViewById(androidx.mediarouter.R.id.mr_chooser_list);
        // Routes are found only after the chooser opens, so the adapter can be null or empty at
        // first.
        Host.playUntil(() -> routes.getAdapter() != null && routes.getAdapter().getCount() > 0);
        for (int i = 0; i < routes.getAdapter().getCount(); i++) {
            // The adapter builds each row with no view to reuse, only so its route name text can
            // be read.
            View row = routes.getAdapter().getView(i, null, routes);
            if (device.equals(((TextView) row.findViewById(androidx.mediarouter.R.id.mr_chooser_route_name)).getText().toString())) {
                // Clicking with the row, its position and the position again as id selects that
                // route the way a tap would; the loop stops at the first row whose name matches.
                routes.performItemClick(row, i, i);
                return;
            }
        }
        // Reached only when no row carries the name.
        throw new AssertionError(device + " is not in the route chooser");
    }

    /** Taps "Stop casting" in the route controller that castStop() showed. */
    static void stopCasting(FragmentActivity screen) {
        // button1 is the framework's id for a dialog's positive button.
        dialog(screen, "MediaRouteControllerDialogFragment").findViewById(android.R.id.button1).performClick();
    }

    private static Dialog dialog(FragmentActivity screen, String tag) {
        // The fragment is looked for again until it is there. Idling the main looper then runs the
        // queued work, so that getDialog returns the built dialog.
        Host.playUntil(() -> screen.getSupportFragmentManager().findFragmentByTag(tag) != null);
        shadowOf(Looper.getMainLooper()).idle();
        return ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }
}
