package com.ixnorex.thinkexam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.ConnectivityManager;

import com.bitmovin.player.BitmovinPlayer;
import com.bitmovin.player.R;
import com.bitmovin.player.api.event.data.ErrorEvent;
import com.bitmovin.player.api.event.listener.OnErrorListener;
import com.bitmovin.player.api.event.listener.OnPlayingListener;
import com.bitmovin.player.config.PlayerConfiguration;
import com.bitmovin.player.config.media.SourceConfiguration;
import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.offline.OfflineConfiguration;
import com.bitmovin.player.offline.OfflineContentManager;
import com.bitmovin.player.offline.OfflineContentManagerListener;
import com.bitmovin.player.offline.OfflineSourceItem;
import com.bitmovin.player.offline.options.OfflineContentOptions;
import com.bitmovin.player.offline.options.OfflineOptionEntry;
import com.bitmovin.player.offline.options.OfflineOptionEntryAction;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.Backend;
import stubs.LicenceServer;

/**
 * The player library's offline jobs through its public OfflineContentManager, against the backend
 * stand-in's bucket: the options, the download service's download with its progress, offline
 * playback with the stand-in stopped, suspend and resume, the requirements, deletion and a failed
 * download. Each test has its own stand-in, so that it can stop it.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerOfflineTest {
    private final List<String> events = new CopyOnWriteArrayList<>();
    private volatile OfflineContentOptions options;
    private volatile OfflineContentOptions completed;
    private Backend backend;
    private OfflineContentManager manager;
    private BitmovinPlayer player;

    @Before
    public void startTheStandIns() throws Exception {
        LicenceServer.start();
        backend = Backend.start(0);
        Host.network(ConnectivityManager.TYPE_WIFI);
    }

    @After
    public void stop() {
        if (player != null) {
            player.destroy();
        }
        manager.release();
        backend.stop();
        OfflineContentManager.setOfflineConfiguration(RuntimeEnvironment.getApplication(), new OfflineConfiguration());
        Host.startServices();
    }

    @Test
    public void aDashSourceDownloadsItsOptionsAndPlaysOffline() throws Exception {
        SourceItem source = new SourceItem(backend.url() + "/bucket/media/dash/subtitles.mpd");
        source.setThumbnailTrack(backend.url() + "/bucket/media/thumbnails/thumbnails.vtt");
        manager = manager(source, "dash");

        manager.getOptions();
        Host.playUntil(() -> options != null);
        assertEquals(List.of("video/avc NOT_DOWNLOADED", "audio/mp4a-latm NOT_DOWNLOADED", "text/vtt NOT_DOWNLOADED",
                "thumbnail NOT_DOWNLOADED"), describe(options));

        download(options, true);
        assertEquals(List.of("video/avc DOWNLOADED", "audio/mp4a-latm DOWNLOADED", "text/vtt DOWNLOADED",
                "thumbnail DOWNLOADED"), describe(completed));
        List<Float> progress = events.stream().filter(e -> e.startsWith("progress "))
                .map(e -> Float.valueOf(e.substring(9))).collect(Collectors.toList());
        assertTrue(progress.stream().anyMatch(p -> p > 0 && p < 100));
        assertEquals(100, progress.get(progress.size() - 1), 0);
        assertTrue(manager.getUsedStorage() > 70_000);

        OfflineSourceItem offline = playsOffline();
        assertTrue(new File(offline.getThumbnailTrack().getUrl()).isFile());
    }

    @Test
    public void anHlsSourceDownloadsAndPlaysOffline() throws Exception {
        manager = manager(new SourceItem(backend.url() + "/bucket/media/hls/subtitles.m3u8"), "hls");
        manager.getOptions();
        Host.playUntil(() -> options != null);

        download(options, false);
        assertTrue(describe(completed).stream().allMatch(entry -> entry.endsWith(" DOWNLOADED")));
        playsOffline();
    }

    @Test
    public void aProgressiveSourceDownloadsAndPlaysOffline() throws Exception {
        manager = manager(new SourceItem(backend.url() + "/bucket/media/clip.mp4"), "progressive");
        manager.getOptions();
        Host.playUntil(() -> options != null);
        assertEquals(List.of("null NOT_DOWNLOADED"), describe(options));

        download(options, false);
        assertEquals(List.of("null DOWNLOADED"), describe(completed));
        assertTrue(manager.getUsedStorage() > 70_000);
        playsOffline();
    }

    @Test
    public void deletingAnEntryAndThenAllRemovesTheirFiles() throws Exception {
        SourceItem source = new SourceItem(backend.url() + "/bucket/media/dash/subtitles.mpd");
        source.setThumbnailTrack(backend.url() + "/bucket/media/thumbnails/thumbnails.vtt");
        manager = manager(source, "deleted");
        manager.getOptions();
        Host.playUntil(() -> options != null);
        download(options, true);
        long downloaded = manager.getUsedStorage();

        OfflineContentOptions current = completed;
        completed = null;
        current.getAudioOptions().get(0).setAction(OfflineOptionEntryAction.DELETE);
        manager.process(current);
        Host.playUntil(() -> completed != null);
        assertEquals(List.of("video/avc DOWNLOADED", "audio/mp4a-latm NOT_DOWNLOADED", "text/vtt DOWNLOADED",
                "thumbnail DOWNLOADED"), describe(completed));
        // the audio's initialisation and two segments
        assertTrue(downloaded - manager.getUsedStorage() >= 765 + 12_825 + 12_586);
        playsOffline();

        completed = null;
        manager.deleteAll();
        Host.playUntil(() -> completed != null);
        assertTrue(describe(completed).stream().allMatch(entry -> entry.endsWith(" NOT_DOWNLOADED")));
        // the cache's own index is all that is left
        assertEquals(List.of("cache/cached_content_index.exi"), files(new File(RuntimeEnvironment.getApplication()
                .getFilesDir(), "offline/deleted")).stream().filter(name -> !name.endsWith(".uid")).collect(Collectors.toList()));
    }

    @Test
    public void aSuspendedDownloadWaitsUntilItIsResumed() throws Exception {
        OfflineConfiguration configuration = new OfflineConfiguration();
        configuration.setMaxSimultaneousDownloads(1);
        configuration.setMaxSimultaneousSegmentDownloads(1);
        OfflineContentManager.setOfflineConfiguration(RuntimeEnvironment.getApplication(), configuration);
        manager = manager(new SourceItem(backend.url() + "/bucket/media/dash/clip.mpd"), "suspended");
        manager.getOptions();
        Host.playUntil(() -> options != null);

        manager.suspend();
        Host.playUntil(() -> events.contains("suspended"));
        process(OfflineOptionEntryAction.DOWNLOAD);
        Host.playUntil(() -> describe(options).equals(List.of("video/avc SUSPENDED", "audio/mp4a-latm SUSPENDED")));
        Host.play(2000);
        assertNull(completed);

        manager.resume();
        Host.playUntil(() -> completed != null);
        assertTrue(events.indexOf("resumed") > events.indexOf("suspended"));
        assertEquals(List.of("video/avc DOWNLOADED", "audio/mp4a-latm DOWNLOADED"), describe(completed));
    }

    @Test
    public void aDownloadWaitsForTheNetworkItRequires() throws Exception {
        manager = manager(new SourceItem(backend.url() + "/bucket/media/dash/clip.mpd"), "network");
        manager.getOptions();
        Host.playUntil(() -> options != null);

        process(OfflineOptionEntryAction.DOWNLOAD);
        Host.noNetwork();
        Host.playUntil(() -> describe(options).equals(List.of("video/avc SUSPENDED", "audio/mp4a-latm SUSPENDED")));
        Host.play(2000);
        assertNull(completed);

        Host.network(ConnectivityManager.TYPE_MOBILE);
        Host.playUntil(() -> completed != null);
        assertEquals(List.of("video/avc DOWNLOADED", "audio/mp4a-latm DOWNLOADED"), describe(completed));
    }

    @Test
    public void aFailedDownloadReportsItsErrorCode() throws Exception {
        manager = manager(new SourceItem(backend.url() + "/bucket/media/dash/clip.mpd"), "failed");
        manager.getOptions();
        Host.playUntil(() -> options != null);

        backend.stop();
        process(OfflineOptionEntryAction.DOWNLOAD);
        Host.playUntil(() -> describe(options).equals(List.of("video/avc FAILED", "audio/mp4a-latm FAILED")));
        assertEquals(List.of("error 2202 " + RuntimeEnvironment.getApplication().getString(R.string.offline_download_failed)),
                events.stream().filter(e -> e.startsWith("error")).distinct().collect(Collectors.toList()));
        assertNull(completed);
    }

    private static List<String> files(File folder) {
        List<String> names = new ArrayList<>();
        File[] children = folder.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    for (String name : files(child)) {
                        names.add(child.getName() + "/" + name);
                    }
                } else {
                    names.add(child.getName());
                }
            }
        }
        return names;
    }

    /** Sets the action on every entry of the last options and processes them. */
    private void process(OfflineOptionEntryAction action) throws Exception {
        OfflineContentOptions marked = options;
        for (OfflineOptionEntry entry : entries(marked)) {
            entry.setAction(action);
        }
        options = null;
        manager.process(marked);
    }

    /** Marks every entry (and the thumbnails) for download, processes them and waits for the download. */
    private void download(OfflineContentOptions options, boolean thumbnails) throws Exception {
        for (OfflineOptionEntry entry : entries(options)) {
            entry.setAction(OfflineOptionEntryAction.DOWNLOAD);
        }
        if (thumbnails) {
            options.getThumbnailOption().setAction(OfflineOptionEntryAction.DOWNLOAD);
        }
        manager.process(options);
        Host.playUntil(() -> completed != null);
    }

    /** Plays the downloaded source to its end with the stand-in stopped. */
    private OfflineSourceItem playsOffline() throws Exception {
        backend.stop();
        OfflineSourceItem offline = manager.getOfflineSourceItem();
        assertNotNull(offline);
        PlayerConfiguration configuration = new PlayerConfiguration();
        configuration.getLicensingConfiguration().setDelay(3_600_000);
        player = new BitmovinPlayer(RuntimeEnvironment.getApplication(), configuration);
        player.addEventListener((OnErrorListener) event -> events.add("player error " + event.getCode()));
        player.addEventListener((OnPlayingListener) event -> events.add("playing"));
        SourceConfiguration sourceConfiguration = new SourceConfiguration();
        sourceConfiguration.addSourceItem(offline);
        player.load(sourceConfiguration);
        player.play();
        Host.playUntil(() -> player.getCurrentTime() > 3.5);
        assertFalse(events.toString(), events.stream().anyMatch(e -> e.contains("error")));
        return offline;
    }

    private OfflineContentManager manager(SourceItem source, String id) {
        File folder = new File(RuntimeEnvironment.getApplication().getFilesDir(), "offline");
        return OfflineContentManager.getOfflineContentManager(source, folder.getPath(), id, new OfflineContentManagerListener() {
            @Override
            public void onCompleted(SourceItem sourceItem, OfflineContentOptions offlineContentOptions) {
                events.add("completed");
                completed = offlineContentOptions;
            }

            @Override
            public void onError(SourceItem sourceItem, ErrorEvent errorEvent) {
                events.add("error " + errorEvent.getCode() + " " + errorEvent.getMessage());
            }

            @Override
            public void onProgress(SourceItem sourceItem, float progress) {
                events.add("progress " + progress);
            }

            @Override
            public void onOptionsAvailable(SourceItem sourceItem, OfflineContentOptions offlineContentOptions) {
                events.add("options");
                options = offlineContentOptions;
            }

            @Override
            public void onDrmLicenseUpdated(SourceItem sourceItem) {
                events.add("licence");
            }

            @Override
            public void onSuspended(SourceItem sourceItem) {
                events.add("suspended");
            }

            @Override
            public void onResumed(SourceItem sourceItem) {
                events.add("resumed");
            }
        }, RuntimeEnvironment.getApplication());
    }

    private static List<OfflineOptionEntry> entries(OfflineContentOptions options) {
        List<OfflineOptionEntry> entries = new ArrayList<>(options.getVideoOptions());
        entries.addAll(options.getAudioOptions());
        entries.addAll(options.getTextOptions());
        return entries;
    }

    /** Each entry as its MIME type and state, the thumbnails last (none before the options come). */
    private static List<String> describe(OfflineContentOptions options) {
        if (options == null) {
            return List.of();
        }
        List<String> entries = entries(options).stream().map(entry -> entry.getMimeType() + " " + entry.getState())
                .collect(Collectors.toList());
        if (options.getThumbnailOption() != null) {
            entries.add("thumbnail " + options.getThumbnailOption().getState());
        }
        return entries;
    }
}
