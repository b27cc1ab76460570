package com.ixnorex.thinkexam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.ConnectivityManager;

import com.bitmovin.player.api.event.data.ErrorEvent;
import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.offline.OfflineConfiguration;
import com.bitmovin.player.offline.OfflineContentManager;
import com.bitmovin.player.offline.OfflineContentManagerListener;
import com.bitmovin.player.offline.options.OfflineContentOptions;
import com.bitmovin.player.offline.options.OfflineOptionEntry;
import com.bitmovin.player.offline.options.OfflineOptionEntryAction;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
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
 * stand-in's bucket, with no licence: the options, the download handed to the download service and
 * its manager, where it waits queued behind the licence condition, and what works regardless of
 * it (deleting queued downloads, suspend, resume and a new configuration, which let none through).
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerOfflineTest {
    private volatile OfflineContentOptions options;
    private volatile OfflineContentOptions completed;
    private Backend backend;
    private OfflineContentManager manager;
    private File folder;

    @Before
    public void startTheStandIns() throws Exception {
        LicenceServer.start();
        backend = Backend.start(0);
        // the downloads' requirements (a network) are met: only the licence holds them back
        Host.network(ConnectivityManager.TYPE_WIFI);
    }

    @After
    public void stop() {
        manager.release();
        backend.stop();
        OfflineContentManager.setOfflineConfiguration(RuntimeEnvironment.getApplication(), new OfflineConfiguration());
        Host.startServices();
    }

    @Test
    public void aDashSourceIsQueuedBehindTheLicence() throws Exception {
        SourceItem source = new SourceItem(backend.url() + "/bucket/media/dash/subtitles.mpd");
        source.setThumbnailTrack(backend.url() + "/bucket/media/thumbnails/thumbnails.vtt");
        manager = manager(source, "dash");

        manager.getOptions();
        Host.playUntil(() -> options != null);
        assertEquals(List.of("video/avc NOT_DOWNLOADED", "audio/mp4a-latm NOT_DOWNLOADED", "text/vtt NOT_DOWNLOADED",
                "thumbnail NOT_DOWNLOADED"), describe(options));

        queue(true);
        assertEquals(List.of("video/avc SUSPENDED", "audio/mp4a-latm SUSPENDED", "text/vtt SUSPENDED",
                "thumbnail SUSPENDED"), describe(options));
    }

    @Test
    public void anHlsSourceIsQueuedBehindTheLicence() throws Exception {
        manager = manager(new SourceItem(backend.url() + "/bucket/media/hls/subtitles.m3u8"), "hls");
        manager.getOptions();
        Host.playUntil(() -> options != null);

        queue(false);
    }

    @Test
    public void aProgressiveSourceIsQueuedBehindTheLicence() throws Exception {
        manager = manager(new SourceItem(backend.url() + "/bucket/media/clip.mp4"), "progressive");
        manager.getOptions();
        Host.playUntil(() -> options != null);
        assertEquals(List.of("null NOT_DOWNLOADED"), describe(options));

        queue(false);
        assertEquals(List.of("null SUSPENDED"), describe(options));
    }

    @Test
    public void deletingAQueuedEntryAndThenAllRemovesThem() throws Exception {
        SourceItem source = new SourceItem(backend.url() + "/bucket/media/dash/subtitles.mpd");
        source.setThumbnailTrack(backend.url() + "/bucket/media/thumbnails/thumbnails.vtt");
        manager = manager(source, "deleted");
        manager.getOptions();
        Host.playUntil(() -> options != null);
        queue(true);

        OfflineContentOptions current = options;
        options = null;
        current.getAudioOptions().get(0).setAction(OfflineOptionEntryAction.DELETE);
        manager.process(current);
        Host.playUntil(() -> describe(options).contains("audio/mp4a-latm NOT_DOWNLOADED"));
        assertEquals(List.of("video/avc SUSPENDED", "audio/mp4a-latm NOT_DOWNLOADED", "text/vtt SUSPENDED",
                "thumbnail SUSPENDED"), describe(options));

        manager.deleteAll();
        Host.playUntil(() -> completed != null);
        assertTrue(describe(completed).stream().allMatch(entry -> entry.endsWith(" NOT_DOWNLOADED")));
        // the cache's own index is all that is left
        assertEquals(List.of("cache/cached_content_index.exi"),
                files(folder).stream().filter(name -> !name.endsWith(".uid")).collect(Collectors.toList()));
    }

    @Test
    public void suspendResumeAndANewConfigurationLetNoQueuedDownloadThrough() throws Exception {
        manager = manager(new SourceItem(backend.url() + "/bucket/media/dash/clip.mpd"), "suspended");
        manager.getOptions();
        Host.playUntil(() -> options != null);
        queue(false);

        manager.suspend();
        manager.resume();
        OfflineConfiguration configuration = new OfflineConfiguration();
        configuration.setMaxSimultaneousDownloads(1);
        OfflineContentManager.setOfflineConfiguration(RuntimeEnvironment.getApplication(), configuration);
        manager.getOptions();
        Host.play(2000);
        assertEquals(List.of("video/avc SUSPENDED", "audio/mp4a-latm SUSPENDED"), describe(options));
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

    /**
     * Marks every entry (and the thumbnails) for download and processes them: the download service
     * hands them to the content's manager, where they stay queued (SUSPENDED) with nothing downloaded.
     */
    private void queue(boolean thumbnails) throws Exception {
        OfflineContentOptions marked = options;
        for (OfflineOptionEntry entry : entries(marked)) {
            entry.setAction(OfflineOptionEntryAction.DOWNLOAD);
        }
        if (thumbnails) {
            marked.getThumbnailOption().setAction(OfflineOptionEntryAction.DOWNLOAD);
        }
        // the options' preparation cached the manifest (and a progressive file's index)
        Set<String> cached = new TreeSet<>(files(folder));
        long used = manager.getUsedStorage();
        options = null;
        manager.process(marked);
        Host.playUntil(() -> !describe(options).isEmpty() && describe(options).stream().allMatch(e -> e.endsWith(" SUSPENDED")));
        Host.play(2000);
        assertTrue(describe(options).stream().allMatch(e -> e.endsWith(" SUSPENDED")));
        assertNull(completed);
        // the content's track state file is all that the job wrote
        cached.add("tracks");
        assertEquals(cached, new TreeSet<>(files(folder)));
        assertEquals(used + new File(folder, "tracks").length(), manager.getUsedStorage());
    }

    private OfflineContentManager manager(SourceItem source, String id) {
        folder = new File(RuntimeEnvironment.getApplication().getFilesDir(), "offline/" + id);
        return OfflineContentManager.getOfflineContentManager(source, folder.getParent(), id, new OfflineContentManagerListener() {
            @Override
            public void onCompleted(SourceItem sourceItem, OfflineContentOptions offlineContentOptions) {
                completed = offlineContentOptions;
            }

            @Override
            public void onError(SourceItem sourceItem, ErrorEvent errorEvent) {
            }

            @Override
            public void onProgress(SourceItem sourceItem, float progress) {
            }

            @Override
            public void onOptionsAvailable(SourceItem sourceItem, OfflineContentOptions offlineContentOptions) {
                options = offlineContentOptions;
            }

            @Override
            public void onDrmLicenseUpdated(SourceItem sourceItem) {
            }

            @Override
            public void onSuspended(SourceItem sourceItem) {
            }

            @Override
            public void onResumed(SourceItem sourceItem) {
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
