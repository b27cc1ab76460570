/*
 * Plays test media through a real player under Robolectric and checks its subtitle tracks and its
 * thumbnail track. Each test builds a source from a manifest path, adds sidecar tracks or a
 * thumbnail track that point at the test backend, loads the source, and then advances playback
 * until a condition holds. The error and cue-enter listeners write into one shared list, which the
 * tests poll. shownText renders the subtitle view onto a recording canvas to read what is on
 * screen. A new player is built before each test and destroyed after it, with its licence request
 * held back for an hour.
 */
package com.ixnorex.thinkexam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.bitmovin.player.BitmovinPlayer;
import com.bitmovin.player.BitmovinSubtitleView;
import com.bitmovin.player.api.event.listener.OnCueEnterListener;
import com.bitmovin.player.api.event.listener.OnErrorListener;
import com.bitmovin.player.config.PlayerConfiguration;
import com.bitmovin.player.config.Thumbnail;
import com.bitmovin.player.config.media.SourceConfiguration;
import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.config.track.SubtitleTrack;
import com.bitmovin.player.subtitle.SubtitleController;

import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.LicenceServer;

/**
 * The player's subtitles (sidecar SubRip, TTML and WebVTT tracks, and DASH and HLS in-stream ones,
 * shown in the player's subtitle view) and thumbnails, through the public player.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerSubtitlesTest {
    /**
     * The id of the controller's off track. The first test asserts that the player lists this
     * track first and selects it before any other.
     */
    private static final String OFF = SubtitleController.OFF_SUBTITLE_TRACK.getId();
    /**
     * Copy-on-write, so the tests can read and stream the list while listeners append to it.
     * Entries are "error <code>" and "cue <text>".
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private BitmovinPlayer player;
    private BitmovinSubtitleView subtitleView;

    @Before
    public void startPlayer() throws Exception {
        // The stub licence server is started before any player exists.
        LicenceServer.start();
        PlayerConfiguration configuration = new PlayerConfiguration();
        // Delays the licence request by 3,600,000 ms, an hour, which is past the end of any test.
        // A refusal therefore cannot destroy the player while it plays.
        configuration.getLicensingConfiguration().setDelay(3_600_000);
        player = new BitmovinPlayer(RuntimeEnvironment.getApplication(), configuration);
        player.addEventListener((OnErrorListener) event -> events.add("error " + event.getCode()));
        // The waits below look for "cue " plus a cue's text, so a cue counts as entered once its
        // event has fired.
        player.addEventListener((OnCueEnterListener) event -> events.add("cue " + event.getCue().getText()));
        // Bound to the player so that it draws the player's current cues; shownText lays it out
        // and draws it.
        subtitleView = new BitmovinSubtitleView(RuntimeEnvironment.getApplication());
        subtitleView.setPlayer(player);
    }

    @After
    public void destroyPlayer() {
        // Each test gets a fresh player, so tracks and selections never carry over from one test
        // to the next.
        player.destroy();
    }

    @Test
    public void sidecarSubtitlesAreListedSelectedAndShown() throws Exception {
        SourceConfiguration source = Host.source("/bucket/media/dash/clip.mpd");
        SourceItem item = source.getFirstSourceItem();
        // Arguments are URL, id, label, language, a false flag and the MIME type. The ids "srt",
        // "ttml" and "vtt" are the ones the assertions and setSubtitle use.
        item.addSubtitleTrack(media("subtitles/en.srt"), "srt", "SubRip", "en", false, "application/x-subrip");
        item.addSubtitleTrack(media("subtitles/en.ttml"), "ttml", "TTML", "en", false, "application/ttml+xml");
        item.addSubtitleTrack(media("subtitles/en.vtt"), "vtt", "WebVTT", "en", false, "text/vtt");
        player.load(source);
        // Four tracks means the off track plus the three sidecar tracks.
        Host.playUntil(() -> player.getAvailableSubtitles().length == 4);

        // The off track comes first, then the tracks in the order they were added.
        assertEquals(List.of(OFF, "srt", "ttml", "vtt"), ids(player.getAvailableSubtitles()));
        assertEquals(OFF, player.getSubtitle().getId());
        // Each pair is a track id and the text of the cue it should show. The loop switches tracks
        // on the same playing player, and play() on later rounds finds it already playing.
        for (String[] track : new String[][]{{"vtt", "Hello"}, {"srt", "A SubRip line"}, {"ttml", "A TTML line"}}) {
            player.setSubtitle(track[0]);
            player.play();
            // The event list is never cleared, so each wait must look for a text that no earlier
            // track produced, or it would pass at once.
            Host.playUntil(() -> events.contains("cue " + track[1]));
            assertEquals(track[0], player.getSubtitle().getId());
            // The whole drawn text is compared, so exactly this one line must be on screen.
            assertEquals(track[1], shownText());
        }
    }

    @Test
    public void turningSubtitlesOffClearsTheCueAndShowsNoMore() throws Exception {
        SourceConfiguration source = Host.source("/bucket/media/dash/clip.mpd");
        source.getFirstSourceItem().addSubtitleTrack(media("subtitles/en.vtt"), "vtt", "WebVTT", "en", false, "text/vtt");
        player.load(source);
        // Two tracks means the off track plus the WebVTT track.
        Host.playUntil(() -> player.getAvailableSubtitles().length == 2);
        player.setSubtitle("vtt");
        player.play();
        Host.playUntil(() -> events.contains("cue Hello"));

        // The off track is selected while "Hello" is showing, and the next two assertions run
        // without advancing playback.
        player.setSubtitle(OFF);
        assertEquals(OFF, player.getSubtitle().getId());
        assertEquals("", shownText());
        // Playback runs past 3.5 s, by which time the test expects the track's "World" cue to have
        // begun. Neither an event nor the view may show it.
        Host.playUntil(() -> player.getCurrentTime() > 3.5);
        assertFalse(events.contains("cue World"));
        assertEquals("", shownText());
    }

    @Test
    public void inStreamSubtitlesOfDashAndHlsAreListedAndShown() throws Exception {
        // Each pair is a manifest under the media path and its in-stream line. The second load
        // reuses the player and the event list, so the HLS wait needs a text that differs from the
        // DASH one.
        for (String[] stream : new String[][]{{"dash/subtitles.mpd", "A DASH line"}, {"hls/subtitles.m3u8", "An HLS line"}}) {
            player.load(Host.source("/bucket/media/" + stream[0]));
            // Two tracks means the off track plus the stream's one English track, so index 1 is
            // the first real track.
            Host.playUntil(() -> player.getAvailableSubtitles().length == 2);
            SubtitleTrack english = player.getAvailableSubtitles()[1];
            assertEquals("en", english.getLanguage());

            player.setSubtitle(english.getId());
            player.play();
            Host.playUntil(() -> events.contains("cue " + stream[1]));
            assertEquals(stream[1], shownText());
        }
    }

    @Test
    public void theThumbnailTrackGivesTheTileOfATime() throws Exception {
        SourceConfiguration source = Host.source("/bucket/media/dash/clip.mpd");
        // A WebVTT file whose cues the player maps to tiles of a sprite image.
        source.getFirstSourceItem().setThumbnailTrack(media("thumbnails/thumbnails.vtt"));
        player.load(source);
        // getThumbnail gives null until the track has loaded, so the wait ends only once a cue
        // covers 1.0 s.
        Host.playUntil(() -> player.getThumbnail(1.0) != null);

        Thumbnail thumbnail = player.getThumbnail(1.0);
        // The cue's URI must be the sprite's full backend URL, built the same way media() builds
        // it.
        assertEquals(media("thumbnails/sprite.png"), thumbnail.getUri().toString());
        BufferedImage sprite = ImageIO.read(new URL(thumbnail.getUri().toString()));
        // The tile is cut from the sprite by the cue's rectangle, and its pixel at (16, 9) is
        // expected to be red.
        BufferedImage tile = sprite.getSubimage(thumbnail.getX(), thumbnail.getY(), thumbnail.getWidth(), thumbnail.getHeight());
        assertEquals("red", colour(tile.getRGB(16, 9)));
    }

    @Test
    public void atTheBoundaryBetweenTwoTilesTheLaterOneShows() throws Exception {
        SourceConfiguration source = Host.source("/bucket/media/dash/clip.mpd");
        source.getFirstSourceItem().setThumbnailTrack(media("thumbnails/thumbnails.vtt"));
        player.load(source);
        Host.playUntil(() -> player.getThumbnail(1.0) != null);

        // the second cue starts at 2 s, where the first one ends
        assertEquals(32, player.getThumbnail(2.0).getX());
        // 1.999 s still lies in the first cue, whose tile starts at x 0. At exactly 2.0 s the
        // later cue wins.
        assertEquals(0, player.getThumbnail(1.999).getX());
    }

    /** The text the subtitle view draws, as laid out over a 320x180 video. */
    private String shownText() {
        // Collects every string drawn, one per line, in drawing order.
        StringBuilder drawn = new StringBuilder();
        // Every drawText and drawTextRun overload is overridden, so the text is captured whichever
        // one the view's painter calls. The char-array ones pass a count to append(char[], offset,
        // len), the others an end index.
        Canvas canvas = new Canvas(Bitmap.createBitmap(320, 180, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(CharSequence text, int start, int end, float x, float y, Paint paint) {
                drawn.append(text, start, end).append('\n');
            }

            @Override
            public void drawText(char[] text, int index, int count, float x, float y, Paint paint) {
                drawn.append(text, index, count).append('\n');
            }

            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.append(text).append('\n');
            }

            @Override
            public void drawText(String text, int start, int end, float x, float y, Paint paint) {
                drawn.append(text, start, end).append('\n');
            }

            @Override
            public void drawTextRun(CharSequence text, int start, int end, int contextStart, int contextEnd, float x,
                                    float y, boolean isRtl, Paint paint) {
                drawn.append(text, start, end).append('\n');
            }

            @Override
            public void drawTextRun(char[] text, int index, int count, int contextIndex, int contextCount, float x,
                                    float y, boolean isRtl, Paint paint) {
                drawn.append(text, index, count).append('\n');
            }
        };
        // Exact 320x180 measure specs and a matching layout give the view a size. Otherwise it
        // would draw at whatever size it last had, or none.
        subtitleView.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(180, View.MeasureSpec.EXACTLY));
        subtitleView.layout(0, 0, 320, 180);
        subtitleView.draw(canvas);
        // the painter draws each line twice: its edge, then its text
        return drawn.toString().lines().distinct().collect(Collectors.joining("\n"));
    }

    private static String colour(int rgb) {
        // Classifies a pixel by masking its channels. For example, 0xffff0000 has red 0xff0000 >
        // 0xc00000 and blue 0 < 0x40, so it is "red". 0xff0000ff has blue 0xff > 0xc0, so it is
        // "blue". Any other pixel comes back as hex with its alpha, such as "ff808080".
        return (rgb & 0xff0000) > 0xc00000 && (rgb & 0xff) < 0x40 ? "red" : (rgb & 0xff) > 0xc0 ? "blue" : Integer.toHexString(rgb);
    }

    private static List<String> ids(SubtitleTrack[] tracks) {
        // Keeps the player's order, which the first test compares.
        return Arrays.stream(tracks).map(SubtitleTrack::getId).collect(Collectors.toList());
    }

    private static String media(String path) throws Exception {
        // The thumbnail test compares this exact string with the URI the player reports.
        return Host.backend().url() + "/bucket/media/" + path;
    }
}
