/*
 * Runs live-stream and timed-metadata scenarios through the Bitmovin player under Robolectric,
 * against a local live server and the host backend. Setup starts the licensing server and the live
 * server. play builds a player, registers listeners that append to three lists, loads the stream
 * and returns only once playback has started. Every metadata or parsed-metadata event adds its
 * payload and its type (or "parsed") at the same index, so an index found in metadataTypes selects
 * the payload in metadata. cueIds and timeShifts derive their answers from these lists, and
 * teardown destroys the player, so each test must create one.
 */
package com.ixnorex.thinkexam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bitmovin.player.BitmovinPlayer;
import com.bitmovin.player.api.event.listener.OnErrorListener;
import com.bitmovin.player.api.event.listener.OnMetadataListener;
import com.bitmovin.player.api.event.listener.OnMetadataParsedListener;
import com.bitmovin.player.api.event.listener.OnPlaybackFinishedListener;
import com.bitmovin.player.api.event.listener.OnPlayingListener;
import com.bitmovin.player.api.event.listener.OnTimeShiftedListener;
import com.bitmovin.player.config.PlayerConfiguration;
import com.bitmovin.player.config.live.LowLatencyConfiguration;
import com.bitmovin.player.config.live.SynchronizationConfigurationEntry;
import com.bitmovin.player.config.media.SourceConfiguration;
import com.bitmovin.player.model.Metadata;
import com.bitmovin.player.model.emsg.EventMessage;
import com.bitmovin.player.model.id3.TextInformationFrame;
import com.bitmovin.player.model.scte.ScteMessage;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.LicenceServer;
import stubs.LiveServer;

/**
 * The player library's live jobs through its public player, on the live stand-in's streams: time
 * shift, low latency, time synchronisation and timed metadata. The licence refusal destroys the
 * player after ten seconds of playback, so each test plays less.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerLiveTest {
    /**
     * Every event as a string, in arrival order; listener threads append to it while the wait
     * conditions read it.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    /**
     * Index-aligned with metadataTypes: both get one entry in the same listener call.
     */
    private final List<Metadata> metadata = new CopyOnWriteArrayList<>();
    private final List<String> metadataTypes = new CopyOnWriteArrayList<>();
    private BitmovinPlayer player;
    /**
     * Started per test; its URL prefixes paths given to play that start with "/", and one test
     * counts its time requests.
     */
    private LiveServer live;

    @Before
    public void servers() throws Exception {
        LicenceServer.start();
        live = LiveServer.start();
    }

    @After
    public void destroyPlayer() {
        player.destroy();
    }

    @Test
    public void aLiveDashStreamShiftsInItsWindowAndBackToTheLiveEdge() throws Exception {
        play(new PlayerConfiguration(), "/live.mpd");
        assertTrue(player.isLive());
        // A live stream reports infinite duration, and the delta of 0 demands exactly that value.
        assertEquals(Double.POSITIVE_INFINITY, player.getDuration(), 0);
        // the stand-in keeps a minute of the stream
        assertTrue(player.getMaxTimeShift() < -50);

        // A negative value is an offset in seconds behind the live edge.
        player.timeShift(-20);
        // Each completed shift adds one "timeShifted" entry, so the count tells which shift has
        // finished.
        Host.playUntil(() -> timeShifts() == 1);
        assertEquals(-20, player.getTimeShift(), 1);
        // a UNIX time (seconds) shifts as far behind the live edge as it is behind now
        player.timeShift(System.currentTimeMillis() / 1000.0 - 30);
        Host.playUntil(() -> timeShifts() == 2);
        // The 1.5 s tolerance allows for the time spent between reading the clock and the shift
        // landing.
        assertEquals(-30, player.getTimeShift(), 1.5);
        // Zero returns to the live edge, and the offset afterwards must be within a second of it.
        player.timeShift(0);
        Host.playUntil(() -> timeShifts() == 3);
        assertTrue(player.getTimeShift() > -1);
    }

    @Test
    public void aLiveStreamBehindItsLowLatencyTargetCatchesUp() throws Exception {
        PlayerConfiguration configuration = new PlayerConfiguration();
        configuration.getLiveConfiguration().setLowLatencyConfiguration(new LowLatencyConfiguration(2));
        // it starts six seconds back, four behind the target: the player catches up by playback
        // speed (a seek past five)
        play(configuration, "/live.mpd", -6);
        // Half a second lets playback settle before the baseline latency and position are read.
        Host.play(500);
        double latency = player.getLatency();
        double time = player.getCurrentTime();
        // Still more than 3 s behind after half a second, so the player did not jump to the target
        // by seeking.
        assertTrue(latency > 3);

        // Three seconds of wall time: more than 3.3 s of media time means a playback rate above
        // 1.1 (3.3 / 3).
        Host.play(3000);
        // it plays faster than real time, and comes closer to the live edge
        assertTrue(player.getCurrentTime() - time > 3.3);
        assertTrue(player.getLatency() < latency);
    }

    @Test
    public void theLiveClockSynchronisesWithTheConfiguredTimeServer() throws Exception {
        // Counted before the player exists, since the server may have answered earlier requests.
        int requests = live.timeRequests();
        PlayerConfiguration configuration = new PlayerConfiguration();
        configuration.getLiveConfiguration().setSynchronization(List.of(new SynchronizationConfigurationEntry(live.ntpHost())));
        // This test builds its player itself and loads no source; the wait below needs only a time
        // request from the player.
        configuration.getLicensingConfiguration().setDelay(3_600_000);
        player = new BitmovinPlayer(RuntimeEnvironment.getApplication(), configuration);
        // Passes once the server has seen at least one more time request than before.
        Host.playUntil(() -> live.timeRequests() > requests);
    }

    @Test
    public void eventsOfADashEventStreamReachTheMetadataEvent() throws Exception {
        play(new PlayerConfiguration(), "/live.mpd");
        Host.playUntil(() -> events.contains("metadata EMSG"));
        // indexOf finds the first EMSG entry, and the first item of that payload is the event
        // message.
        EventMessage message = (EventMessage) metadata.get(metadataTypes.indexOf("EMSG")).get(0);
        assertEquals("urn:scte:scte35:2013:xml", message.schemeIdUri);
        // The data must read "splice " followed by the message's own id, tying the payload to its
        // event.
        assertEquals("splice " + message.id, new String(message.messageData, StandardCharsets.UTF_8));
        assertEquals(1000, message.durationMs);
    }

    @Test
    public void aLiveHlsStreamGivesItsId3FramesAndScteCues() throws Exception {
        play(new PlayerConfiguration(), "/live.m3u8");
        assertTrue(player.isLive());
        // Both an ID3 frame and a SCTE cue must arrive as metadata events before the checks.
        Host.playUntil(() -> events.contains("metadata ID3") && events.contains("metadata SCTE"));
        assertTrue(events.contains("parsed SCTE"));
        TextInformationFrame frame = (TextInformationFrame) metadata.get(metadataTypes.indexOf("ID3")).get(0);
        assertEquals("TIT2", frame.id);
        assertEquals("live class starts", frame.value);
        // Each SCTE payload holds key/value entries: the first is expected to be DURATION 2, and
        // cueIds reads the id from the second.
        ScteMessage cue = (ScteMessage) metadata.get(metadataTypes.indexOf("SCTE")).get(0);
        assertEquals("DURATION", cue.key);
        assertEquals("2", cue.value);
    }

    @Test
    public void aScteTagOfOneAttributeGivesItWholeWithTheEqualsSignsInItsValue() throws Exception {
        // #EXT-X-SCTE35:CUE="c3BsaWNlIG91dA==": no comma, and a base64 value ending in '='
        play(new PlayerConfiguration(), Host.backend().url() + "/bucket/media/hls/scte35.m3u8");
        Host.playUntil(() -> events.contains("parsed SCTE"));
        // The "parsed" marker in metadataTypes finds the first parsed-metadata payload.
        Metadata tag = metadata.get(metadataTypes.indexOf("parsed"));
        // One entry shows the tag was not split at the '=' padding.
        assertEquals(1, tag.length());
        assertEquals("CUE", ((ScteMessage) tag.get(0)).key);
        assertEquals("c3BsaWNlIG91dA==", ((ScteMessage) tag.get(0)).value);
    }

    @Test
    public void theScteCuesFollowABackwardTimeShift() throws Exception {
        play(new PlayerConfiguration(), "/live.m3u8");
        // At least one cue must have arrived so that lastCue exists.
        Host.playUntil(() -> !cueIds().isEmpty());
        int cues = cueIds().size();
        long lastCue = cueIds().get(cues - 1);

        // the stand-in cues every other two-second segment (its number is the ID): played again,
        // the stream passes an earlier cue again
        player.timeShift(-18);
        Host.playUntil(() -> timeShifts() == 1);
        // Only cues after those counted before the shift are checked; one with a smaller id than
        // lastCue proves an earlier segment played again.
        Host.playUntil(() -> cueIds().stream().skip(cues).anyMatch(id -> id < lastCue));
    }

    @Test
    public void theScteCuesAfterASeekComeFromTheSeekTarget() throws Exception {
        // the clip's segments twice with a program date time, where the window starts, and a cue
        // (100 to 103) at each segment's start: after the seek, the segment at 6 s cues
        play(new PlayerConfiguration(), Host.backend().url() + "/bucket/media/hls/scte.m3u8");
        // play has already waited for playback, so cues seen before the seek are counted and
        // excluded below.
        int cues = cueIds().size();

        // With two-second segments cued 100 to 103 at 0, 2, 4 and 6 s, 5 s lies inside the segment
        // cued 102, whose start has passed; the next start is 6 s, cued 103.
        player.seek(5);
        Host.playUntil(() -> cueIds().contains(103L));
        // Exactly one new cue: 102, whose segment starts before the seek target, must not fire.
        assertEquals(List.of(103L), cueIds().subList(cues, cueIds().size()));
    }

    @Test
    public void theScteCuesFireAgainWhenPlaybackGoesBackWithoutASeekEvent() throws Exception {
        play(new PlayerConfiguration(), Host.backend().url() + "/bucket/media/hls/scte.m3u8");
        // Added after play, so only the end of playback is recorded.
        player.addEventListener((OnPlaybackFinishedListener) event -> events.add("finished"));

        // past the 8 s playlist: the queue's position stays ahead of playback, which ends at 8 s
        player.seek(60);
        // Playback ends at the playlist's 8 s end, raising the finished event.
        Host.playUntil(() -> events.contains("finished"));
        int cues = cueIds().size();
        // played after its end, the clip restarts from 0 with no seek event, and cues from the start
        player.play();
        // Waits for two new cues so that the first two can be compared.
        Host.playUntil(() -> cueIds().size() > cues + 1);
        // 100 and 101 are the cues at 0 s and 2 s, so the cue queue restarted from the beginning.
        assertEquals(List.of(100L, 101L), cueIds().subList(cues, cues + 2));
    }

    /** The IDs of the SCTE cues that reached the metadata event, in order. */
    private List<Long> cueIds() {
        // Walks the aligned lists by index; for each SCTE entry, the second payload item holds the
        // id as decimal text for Long.parseLong.
        List<Long> ids = new java.util.ArrayList<>();
        for (int i = 0; i < metadataTypes.size(); i++) {
            if (metadataTypes.get(i).equals("SCTE")) {
                ids.add(Long.parseLong(((ScteMessage) metadata.get(i).get(1)).value));
            }
        }
        return ids;
    }

    private long timeShifts() {
        // Counted afresh on every call, so polling conditions see new events.
        return events.stream().filter("timeShifted"::equals).count();
    }

    /** A player whose licence request goes out after ten seconds (the most a configuration may ask), playing the given stream (a path of the live stand-in, or a URL). */
    private void play(PlayerConfiguration configuration, String path) throws Exception {
        play(configuration, path, 0);
    }

    /**
     * startOffset is in seconds; a negative value starts behind the live edge, as the low-latency
     * test does with -6.
     */
    private void play(PlayerConfiguration configuration, String path, double startOffset) throws Exception {
        // Set on the caller's configuration before the player is built, so every player here gets
        // the same delay.
        configuration.getLicensingConfiguration().setDelay(3_600_000);
        player = new BitmovinPlayer(RuntimeEnvironment.getApplication(), configuration);
        // Only the code is recorded, which lets the wait below match "error 1016" exactly.
        player.addEventListener((OnErrorListener) event -> events.add("error " + event.getCode()));
        player.addEventListener((OnPlayingListener) event -> events.add("playing"));
        player.addEventListener((OnTimeShiftedListener) event -> events.add("timeShifted"));
        player.addEventListener((OnMetadataListener) event -> {
            metadata.add(event.getMetadata());
            metadataTypes.add(event.getType());
            events.add("metadata " + event.getType());
        });
        player.addEventListener((OnMetadataParsedListener) event -> {
            metadata.add(event.getMetadata());
            metadataTypes.add("parsed");
            events.add("parsed " + event.getType());
        });
        SourceConfiguration source = new SourceConfiguration();
        // Paths starting with "/" go to the live server; any other string is used as a full URL.
        source.addSourceItem(path.startsWith("/") ? live.url() + path : path);
        source.setStartOffset(startOffset);
        player.load(source);
        player.play();
        // Also stops on error 1016, so a failed start ends the wait at once and fails the
        // assertion below.
        Host.playUntil(() -> events.contains("playing") || events.contains("error 1016"));
        // The event list is the failure message, showing what arrived instead of "playing".
        assertTrue(events.toString(), events.contains("playing"));
    }
}
