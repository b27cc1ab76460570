package com.ixnorex.thinkexam;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.SurfaceTexture;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.bitmovin.player.BitmovinPlayer;
import com.bitmovin.player.api.event.listener.OnAudioChangedListener;
import com.bitmovin.player.api.event.listener.OnErrorListener;
import com.bitmovin.player.api.event.listener.OnPlayingListener;
import com.bitmovin.player.api.event.listener.OnVideoDownloadQualityChangedListener;
import com.bitmovin.player.api.event.listener.OnVideoQualityChangedListener;
import com.bitmovin.player.config.AdaptationConfiguration;
import com.bitmovin.player.config.PlayerConfiguration;
import com.bitmovin.player.config.buffer.BufferMediaTypeConfiguration;
import com.bitmovin.player.config.quality.AudioQuality;
import com.bitmovin.player.config.quality.VideoQuality;
import com.bitmovin.player.config.track.AudioTrack;
import com.bitmovin.player.datasource2.AdaptationSettings;
import com.bitmovin.player.model.MediaType;
import com.bitmovin.player.model.buffer.BufferLevel;
import com.bitmovin.player.model.buffer.BufferType;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DummyDataSource;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;

import stubs.LicenceServer;

/**
 * The player's tracks: qualities, audio tracks, buffer, subtitles and thumbnails, through the
 * public player. The host gets an H.264 and an AAC decoder that pass their input through, so that
 * the player selects video and audio tracks as on a device.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerTracksTest {
    private final List<String> events = new CopyOnWriteArrayList<>();
    private BitmovinPlayer player;

    @Before
    public void decodersAndLicenceServer() throws Exception {
        MediaCodecUtil.clearDecoderInfoCache();
        addDecoder("video/avc", MediaFormat.createVideoFormat("video/avc", 1280, 720));
        addDecoder("audio/mp4a-latm", MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 1));
        LicenceServer.start();
    }

    /** ExoPlayer keeps the decoders it found: the other tests' players find none. */
    @After
    public void forgetDecoders() {
        if (player != null) {
            player.destroy();
        }
        MediaCodecUtil.clearDecoderInfoCache();
    }

    @Test
    public void videoQualitiesAreListedAndPinned() throws Exception {
        startPlayer(forwardBuffer(2.0));
        player.load(Host.source("/bucket/media/dash/qualities.mpd"));
        Host.playUntil(() -> player.getAvailableVideoQualities().length > 0);

        assertArrayEquals(new String[]{"180p", "360p"},
                Arrays.stream(player.getAvailableVideoQualities()).map(VideoQuality::getId).toArray());
        assertEquals("auto", player.getVideoQuality().getId());

        player.setVideoQuality("180p");
        assertEquals(List.of("quality auto>180p"), only("quality"));
        player.play();
        Host.playUntil(() -> player.getCurrentTime() > 3);
        List<String> downloads = only("download");
        assertEquals("download 180p", downloads.get(downloads.size() - 1));

        // a quality the stream lacks changes nothing
        player.setVideoQuality("1080p");
        assertEquals("180p", player.getVideoQuality().getId());
        assertEquals(List.of("quality auto>180p"), only("quality"));

        player.setVideoQuality("auto");
        assertEquals(List.of("quality auto>180p", "quality 180p>auto"), only("quality"));
    }

    @Test
    public void theVideoAdaptationPicksTheQuality() throws Exception {
        // a short buffer, so that the second segment is loaded while the first one plays
        PlayerConfiguration configuration = forwardBuffer(2.0);
        AdaptationConfiguration adaptation = new AdaptationConfiguration();
        // as the recorded class picks: the first of the player's qualities
        adaptation.setVideoAdaptation(data -> player.getAvailableVideoQualities()[0].getId());
        configuration.setAdaptationConfiguration(adaptation);
        startPlayer(configuration);
        player.load(Host.source("/bucket/media/dash/qualities.mpd"));
        player.play();
        Host.playUntil(() -> player.getCurrentTime() > 3);

        List<String> downloads = only("download");
        assertEquals("download 180p", downloads.get(downloads.size() - 1));
    }

    @Test
    public void theMaximumVideoBitrateCapsTheQualities() throws Exception {
        // the configuration's cap, as the recorded class gives it: 100 kbit/s leaves the 180p quality
        PlayerConfiguration configuration = forwardBuffer(2.0);
        configuration.getAdaptationConfiguration().setMaxSelectableVideoBitrate(100_000);
        startPlayer(configuration);
        player.load(Host.source("/bucket/media/dash/qualities.mpd"));
        player.play();
        Host.playUntil(() -> player.getCurrentTime() > 3);
        assertEquals(List.of("download 180p"), only("download"));

        // the setter lifts it: played again, the clip comes in the 360p quality
        player.setMaxSelectableVideoBitrate(Integer.MAX_VALUE);
        player.seek(0);
        Host.playUntil(() -> only("download").contains("download 360p"));
    }

    @Test
    public void audioTracksAreListedAndSwitched() throws Exception {
        startPlayer(new PlayerConfiguration());
        player.load(Host.source("/bucket/media/dash/qualities.mpd"));
        player.play();
        Host.playUntil(() -> events.contains("playing"));

        assertEquals(List.of("en", "de"),
                Arrays.stream(player.getAvailableAudio()).map(AudioTrack::getLanguage).collect(java.util.stream.Collectors.toList()));
        String german = player.getAvailableAudio()[1].getId();
        player.setAudio(german);
        Host.playUntil(() -> events.contains("audio en>de"));
        assertEquals(german, player.getAudio().getId());
        // the audio qualities are the playing track's
        assertEquals(List.of("german"),
                Arrays.stream(player.getAvailableAudioQualities()).map(AudioQuality::getId).collect(java.util.stream.Collectors.toList()));
    }

    @Test
    public void theForwardBufferFillsUpToItsTarget() throws Exception {
        startPlayer(forwardBuffer(2.0));
        player.load(Host.source("/bucket/media/dash/clip.mpd"));
        Host.playUntil(() -> videoBuffer().getLevel() >= 2);
        Host.play(500);

        assertEquals(2.0, videoBuffer().getLevel(), 0.1);
        assertEquals(2.0, videoBuffer().getTargetLevel(), 0);
        player.getBuffer().setTargetLevel(BufferType.FORWARD_DURATION, 50);
        Host.playUntil(() -> videoBuffer().getLevel() >= 4);
        assertEquals(50.0, videoBuffer().getTargetLevel(), 0);
    }

    @Test
    public void aNewStartupBitrateKeepsTheEstimatesListenersAndTheTransfersUnderWay() {
        // the player's estimate, as each load sets the configuration's startup bitrate on it
        AdaptationSettings settings = new AdaptationSettings(RuntimeEnvironment.getApplication());
        List<Long> samples = new CopyOnWriteArrayList<>();
        settings.addEventListener(new Handler(Looper.getMainLooper()), (elapsedMs, bytes, bitrate) -> samples.add(bytes));
        DataSpec segment = new DataSpec(Uri.parse("http://localhost/segment.m4s"));

        settings.onTransferStart(DummyDataSource.INSTANCE, segment, true);
        settings.setStartupBitrate(2_000_000);
        settings.onBytesTransferred(DummyDataSource.INSTANCE, segment, true, 1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        settings.onTransferEnd(DummyDataSource.INSTANCE, segment, true);
        settings.onTransferStart(DummyDataSource.INSTANCE, segment, true);
        settings.onBytesTransferred(DummyDataSource.INSTANCE, segment, true, 500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        settings.onTransferEnd(DummyDataSource.INSTANCE, segment, true);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of(1000L, 500L), samples);
    }

    private static PlayerConfiguration forwardBuffer(double seconds) {
        PlayerConfiguration configuration = new PlayerConfiguration();
        configuration.getBufferConfiguration().setAudioAndVideo(new BufferMediaTypeConfiguration());
        configuration.getBufferConfiguration().getAudioAndVideo().setForwardDuration(seconds);
        return configuration;
    }

    private BufferLevel videoBuffer() {
        return player.getBuffer().getLevel(BufferType.FORWARD_DURATION, MediaType.VIDEO);
    }

    private void startPlayer(PlayerConfiguration configuration) {
        configuration.getLicensingConfiguration().setDelay(3_600_000);
        player = new BitmovinPlayer(RuntimeEnvironment.getApplication(), configuration);
        player.setSurface(new Surface(new SurfaceTexture(false)));
        player.addEventListener((OnErrorListener) event -> events.add("error " + event.getCode()));
        player.addEventListener((OnPlayingListener) event -> events.add("playing"));
        player.addEventListener((OnVideoQualityChangedListener) event ->
                events.add("quality " + event.getOldVideoQuality().getId() + ">" + event.getNewVideoQuality().getId()));
        player.addEventListener((OnVideoDownloadQualityChangedListener) event ->
                events.add("download " + event.getNewVideoQuality().getId()));
        player.addEventListener((OnAudioChangedListener) event ->
                events.add("audio " + event.getOldAudioTrack().getLanguage() + ">" + event.getNewAudioTrack().getLanguage()));
    }

    private List<String> only(String kind) {
        return events.stream().filter(e -> e.startsWith(kind + " ")).collect(java.util.stream.Collectors.toList());
    }

    static void addDecoder(String mimeType, MediaFormat format) {
        MediaCodecInfo.CodecProfileLevel level = new MediaCodecInfo.CodecProfileLevel();
        level.profile = mimeType.startsWith("video") ? MediaCodecInfo.CodecProfileLevel.AVCProfileBaseline : MediaCodecInfo.CodecProfileLevel.AACObjectLC;
        level.level = mimeType.startsWith("video") ? MediaCodecInfo.CodecProfileLevel.AVCLevel31 : 0;
        MediaCodecInfoBuilder.CodecCapabilitiesBuilder capabilities = MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                .setMediaFormat(format).setProfileLevels(new MediaCodecInfo.CodecProfileLevel[]{level});
        if (mimeType.startsWith("video")) {
            capabilities.setColorFormats(new int[]{MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible});
        }
        String name = "host." + mimeType;
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName(name).setIsEncoder(false)
                .setCapabilities(capabilities.build()).build());
        ShadowMediaCodec.addDecoder(name, new ShadowMediaCodec.CodecConfig(100_000, 100_000, (in, out) -> out.put(in)));
    }
}
