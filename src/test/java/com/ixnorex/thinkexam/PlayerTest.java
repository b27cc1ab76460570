/*
 * Drives a player through licensing, loading, playback, seeking, pausing, unloading and
 * destruction under Robolectric, and checks the events it fires. Every listener appends a short
 * tag to one shared list, so the tests assert both which events came and their order. The licence
 * stub starts before each test. The tests that play use startPlayer, which delays the licence
 * request by an hour. The refused-licence test builds a player with default settings, so its
 * refusal arrives once the main looper runs. There is no teardown: tests destroy their players
 * themselves or leave that to the delayed refusal.
 */
package com.ixnorex.thinkexam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bitmovin.player.BitmovinPlayer;
import com.bitmovin.player.api.event.listener.OnDestroyListener;
import com.bitmovin.player.api.event.listener.OnErrorListener;
import com.bitmovin.player.api.event.listener.OnPausedListener;
import com.bitmovin.player.api.event.listener.OnPlayListener;
import com.bitmovin.player.api.event.listener.OnPlayingListener;
import com.bitmovin.player.api.event.listener.OnReadyListener;
import com.bitmovin.player.api.event.listener.OnSeekListener;
import com.bitmovin.player.api.event.listener.OnSeekedListener;
import com.bitmovin.player.api.event.listener.OnSourceLoadedListener;
import com.bitmovin.player.api.event.listener.OnSourceUnloadedListener;
import com.bitmovin.player.api.event.listener.OnTimeChangedListener;
import com.bitmovin.player.config.PlayerConfiguration;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.LicenceServer;

/**
 * The player library's jobs, through its public player as the app creates it. Robolectric's
 * media codec list is empty, so the player selects no renderer and plays the timeline on its own
 * clock: time advances as the tests advance Robolectric's clock.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    /**
     * Order matters, because several tests compare the whole list.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private BitmovinPlayer player;

    @Before
    public void licenceServer() throws Exception {
        // The stub must be up before any player is built, including the refused-licence test's
        // player, which asks it at once.
        LicenceServer.start();
    }

    @Test
    public void aRefusedLicenceDestroysThePlayer() {
        // Default configuration, so the licence request is not delayed.
        player = new BitmovinPlayer(RuntimeEnvironment.getApplication());
        recordEvents();

        // Running every task queued on the main looper lets the licence exchange finish and its
        // refusal reach the listeners.
        shadowOf(Looper.getMainLooper()).idle();

        // The refusal gives exactly one error and then the destroy event, with nothing before or
        // between them.
        assertEquals(List.of("error 1016", "destroyed"), events);
        // play() on a destroyed player leaves it not playing.
        player.play();
        assertFalse(player.isPlaying());
    }

    @Test
    public void aProgressiveSourcePlaysSeeksPausesAndUnloads() throws Exception {
        LicenceServer licenceServer = LicenceServer.start();
        // The count is read before this test's player exists, so the wait below looks for exactly
        // one new impression.
        int impressions = licenceServer.impressions();
        startPlayer();
        player.load(Host.source("/bucket/media/clip.mp4"));
        player.play();
        Host.playUntil(() -> events.contains("playing"));
        // The clip is about 4 s long; 0.2 s allows for how the duration is read from the file.
        assertEquals(4.0, player.getDuration(), 0.2);
        assertEquals(1, player.getAvailableAudio().length);
        Host.playUntil(() -> licenceServer.impressions() == impressions + 1);

        // Playback must have moved before the seek, so the seek is a jump during playback and not
        // a start position.
        Host.playUntil(() -> player.getCurrentTime() > 0.5);
        player.seek(2.5);
        Host.playUntil(() -> events.contains("seeked"));
        // At least 2.5 s, because playback carries on after the seek completes.
        assertTrue(player.getCurrentTime() >= 2.5);

        player.pause();
        Host.playUntil(() -> events.contains("paused"));
        double pausedAt = player.getCurrentTime();
        // Advancing 500 ms while paused must move the time by less than 0.01 s.
        Host.play(500);
        assertEquals(pausedAt, player.getCurrentTime(), 0.01);

        player.unload();
        player.destroy();
        // "time" events fire many times and are dropped. distinct keeps each other tag at its
        // first position, so repeats of an event still match this sequence.
        assertEquals(List.of("loaded", "play", "ready", "playing", "seek", "seeked", "paused", "unloaded", "destroyed"),
                events.stream().filter(e -> !e.equals("time")).distinct().collect(Collectors.toList()));
        // The dropped time events must still have fired at least once.
        assertTrue(events.contains("time"));
    }

    /** The clock's ticks that reached the main thread before a destroy() find a stopped player and do nothing. */
    @Test
    public void aPlayerDestroyedWhilePlayingStopsItsClock() throws Exception {
        startPlayer();
        player.load(Host.source("/bucket/media/clip.mp4"));
        player.play();
        Host.playUntil(() -> events.contains("playing"));
        // the clock's timer posts a tick to the main thread every 25 ms: the ones posted now find
        // the time moved by the seek
        player.seek(2);
        // Real time, not Robolectric's clock: during about four 25 ms periods the timer queues
        // ticks on the main looper, which runs them only later.
        Thread.sleep(100);

        player.destroy();
        // The queued ticks now run against the destroyed player. The test passes only if they
        // throw nothing.
        Host.play(100);
        assertTrue(events.contains("destroyed"));
    }

    @Test
    public void aDashSourcePlaysAndSeeks() throws Exception {
        // The three adaptive formats share one check, differing only in manifest path.
        playsAndSeeks("/bucket/media/dash/clip.mpd");
    }

    @Test
    public void anHlsSourcePlaysAndSeeks() throws Exception {
        playsAndSeeks("/bucket/media/hls/clip.m3u8");
    }

    @Test
    public void aSmoothStreamingSourcePlaysAndSeeks() throws Exception {
        playsAndSeeks("/bucket/media/smooth/clip.ism/Manifest");
    }

    @Test
    public void aSourceThatCannotBeLoadedIsReportedAndUnloaded() throws Exception {
        startPlayer();
        // A file the backend does not have.
        player.load(Host.source("/bucket/media/missing.mp4"));
        player.play();
        Host.playUntil(() -> events.contains("unloaded"));

        // Load and play are still reported before the failure, and no ready or playing event
        // follows it.
        assertEquals(List.of("loaded", "play", "error 1020", "unloaded"), events);
        assertFalse(player.isPlaying());
    }

    private void playsAndSeeks(String path) throws Exception {
        startPlayer();
        player.load(Host.source(path));
        player.play();
        Host.playUntil(() -> events.contains("playing"));
        // The tolerance is a little wider than the progressive file's 0.2 s.
        assertEquals(4.0, player.getDuration(), 0.3);
        player.seek(2);
        // The seeked event alone could come before the time moves. Waiting for it and for more
        // than 2.2 s shows that playback resumed after the seek.
        Host.playUntil(() -> events.contains("seeked") && player.getCurrentTime() > 2.2);
        assertFalse(events.stream().anyMatch(e -> e.startsWith("error")));
    }

    /**
     * A player whose licence request goes out after an hour, as a configuration may ask (the
     * settings cap the delay at 10 s): the refusal then destroys it, after the test's playback.
     */
    private void startPlayer() {
        PlayerConfiguration configuration = new PlayerConfiguration();
        configuration.getLicensingConfiguration().setDelay(3_600_000);
        player = new BitmovinPlayer(RuntimeEnvironment.getApplication(), configuration);
        // Listeners are attached right after construction, before any load, so no event is missed.
        recordEvents();
    }

    private void recordEvents() {
        player.addEventListener((OnErrorListener) event -> events.add("error " + event.getCode()));
        player.addEventListener((OnDestroyListener) event -> events.add("destroyed"));
        player.addEventListener((OnSourceLoadedListener) event -> events.add("loaded"));
        player.addEventListener((OnSourceUnloadedListener) event -> events.add("unloaded"));
        player.addEventListener((OnReadyListener) event -> events.add("ready"));
        player.addEventListener((OnPlayListener) event -> events.add("play"));
        player.addEventListener((OnPlayingListener) event -> events.add("playing"));
        player.addEventListener((OnPausedListener) event -> events.add("paused"));
        player.addEventListener((OnSeekListener) event -> events.add("seek"));
        player.addEventListener((OnSeekedListener) event -> events.add("seeked"));
        // Fires repeatedly during playback, which is why the progressive test filters it out.
        player.addEventListener((OnTimeChangedListener) event -> events.add("time"));
    }
}
