/*
 * Plays a DASH manifest with content protection through the Bitmovin player under Robolectric,
 * with the device DRM, crypto and secure codec classes shadowed, and checks the events the player
 * raises. Setup registers an AVC and an AAC decoder and starts the licensing server. play then
 * builds a player, attaches a surface and three listeners that record events as strings, loads a
 * one-item source and starts playback. Each test advances time until a condition holds and
 * compares the recorded strings. Teardown destroys the player and clears the decoder cache.
 */
package com.ixnorex.thinkexam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.SurfaceTexture;
import android.media.MediaFormat;
import android.view.Surface;

import com.bitmovin.player.BitmovinPlayer;
import com.bitmovin.player.api.event.listener.OnErrorListener;
import com.bitmovin.player.api.event.listener.OnPlayingListener;
import com.bitmovin.player.api.event.listener.OnWarningListener;
import com.bitmovin.player.config.PlayerConfiguration;
import com.bitmovin.player.config.drm.ClearKeyConfiguration;
import com.bitmovin.player.config.drm.DRMConfiguration;
import com.bitmovin.player.config.drm.WidevineConfiguration;
import com.bitmovin.player.config.media.SourceConfiguration;
import com.bitmovin.player.config.media.SourceItem;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.DeviceDrm;
import stubs.DrmLicenceServer;
import stubs.LicenceServer;

/**
 * DRM playback through the public player: the protected copy of the clip (ClearKey and Widevine
 * CENC) plays on the device-DRM stand-in, with the host's pass-through decoders, and Widevine
 * licences come from the licence stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {DeviceDrm.Drm.class, DeviceDrm.Crypto.class, DeviceDrm.SecureCodec.class})
public class PlayerDrmTest {
    // Appended to the host backend's URL in play; both the ClearKey and the Widevine tests load
    // this one manifest.
    private static final String PROTECTED = "/bucket/media/dash/protected.mpd";
    // Listeners append from player threads while the test thread reads, so a copy-on-write list
    // gives each read a consistent snapshot.
    private final List<String> events = new CopyOnWriteArrayList<>();
    // Set only by play; forgetDecoders destroys it, so every test must call play.
    private BitmovinPlayer player;

    @Before
    public void decodersAndLicenceServer() throws Exception {
        // Drops decoder lists cached by an earlier test, so the player's codec lookup sees the
        // decoders added below.
        MediaCodecUtil.clearDecoderInfoCache();
        PlayerTracksTest.addDecoder("video/avc", MediaFormat.createVideoFormat("video/avc", 1280, 720));
        PlayerTracksTest.addDecoder("audio/mp4a-latm", MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 1));
        // Started before any player exists, so the player's own licence check has a server to
        // reach.
        LicenceServer.start();
    }

    @After
    public void forgetDecoders() {
        player.destroy();
        MediaCodecUtil.clearDecoderInfoCache();
    }

    @Test
    public void aClearKeySourcePlays() throws Exception {
        // the key of stubs/data/drm.json, for the key id the stream asks for
        play(new ClearKeyConfiguration("375d9baf7448d04296693c435cb9780b", null));
        // Three seconds of media time shows that decrypted samples reach the decoders, not just
        // that the manifest loaded.
        Host.playUntil(() -> player.getCurrentTime() > 3);

        // Exactly one entry: any warning or error raised along the way would make the lists
        // differ.
        assertEquals(List.of("playing"), events);
    }

    @Test
    public void aWidevineSourcePlaysWithTheLicenceOfTheConfiguredServer() throws Exception {
        // The server's request list may already hold entries, so the count taken now indexes this
        // test's first request below.
        DrmLicenceServer licenceServer = DrmLicenceServer.start();
        int requests = licenceServer.requests().size();
        List<String> licences = new CopyOnWriteArrayList<>();
        WidevineConfiguration widevine = new WidevineConfiguration(licenceServer.url());
        // The server records header names lowercased, which is why the assertion reads
        // "authorization".
        widevine.setHttpHeaders(Map.of("Authorization", "Bearer exam-player"));
        // Rewrites the request body before it is sent. replaceFirst takes a regex, so the brace is
        // escaped: {"kids":…} becomes {"class":"recorded","kids":…}, which the body assertion
        // expects.
        widevine.setPrepareMessageCallback(message ->
                new String(message, StandardCharsets.UTF_8).replaceFirst("\\{", "{\"class\":\"recorded\",").getBytes(StandardCharsets.UTF_8));
        // Sees the server's response before the DRM session uses it, records a copy and returns
        // the bytes unchanged.
        widevine.setPrepareLicenseCallback(licence -> {
            licences.add(new String(licence, StandardCharsets.UTF_8));
            return licence;
        });
        // With L3 no security-level warning is recorded, so the event list holds "playing" alone.
        widevine.setPreferredSecurityLevel("L3");
        play(widevine);
        Host.playUntil(() -> player.getCurrentTime() > 3);

        assertEquals(List.of("playing"), events);
        DrmLicenceServer.Request request = licenceServer.requests().get(requests);
        assertEquals("Bearer exam-player", request.headers.get("authorization"));
        assertEquals("{\"class\":\"recorded\",\"kids\":[\"m3t15kXS7vQSaQ6OvXjqqA\"],\"type\":\"temporary\"}", request.body);
        // The licence names the same key id as the request, so the callback saw this stream's
        // licence.
        assertTrue(licences.get(0).contains("\"kid\":\"m3t15kXS7vQSaQ6OvXjqqA\""));
    }

    @Test
    public void aRefusedLicenceIsReportedAndARefusedSecurityLevelWarned() throws Exception {
        // No Authorization header is set, and the expected error message shows the server answers
        // 401.
        WidevineConfiguration widevine = new WidevineConfiguration(DrmLicenceServer.start().url());
        widevine.setPreferredSecurityLevel("L1");
        play(widevine);
        // Waits for the warning and the error, then plays half a second more so that a late
        // playing event would be recorded.
        Host.playUntil(() -> events.size() >= 2);
        Host.play(500);

        // ExoPlayer then fails playback as a source error (reported as 1020) or as a renderer
        // error (not reported), whichever of its threads sees the failed session first
        assertEquals(List.of("warning 4008", "error 3011 The DRM licence request failed with HTTP status 401"), events.subList(0, 2));
        assertFalse(events.contains("playing"));
    }

    // Listeners are added before load, so no event raised during loading is missed.
    private void play(DRMConfiguration drm) throws Exception {
        PlayerConfiguration configuration = new PlayerConfiguration();
        // Set before the configuration reaches the constructor.
        configuration.getLicensingConfiguration().setDelay(3_600_000);
        player = new BitmovinPlayer(RuntimeEnvironment.getApplication(), configuration);
        player.setSurface(new Surface(new SurfaceTexture(false)));
        player.addEventListener((OnErrorListener) event -> events.add("error " + event.getCode() + " " + event.getMessage()));
        player.addEventListener((OnWarningListener) event -> events.add("warning " + event.getCode()));
        player.addEventListener((OnPlayingListener) event -> events.add("playing"));
        // The DRM configuration belongs to the source item, not to the player.
        SourceItem item = new SourceItem(Host.backend().url() + PROTECTED);
        item.addDRMConfiguration(drm);
        SourceConfiguration source = new SourceConfiguration();
        source.addSourceItem(item);
        player.load(source);
        player.play();
    }
}
