/*
 * Drives the offline content manager against a local backend: fetch options, mark entries, process
 * them, then check entry states, files on disk and storage use. The listener built in manager
 * stores the latest options, the completed options, errors and a count of licence updates in
 * fields the test thread polls. Tests set options to null before each action, so the next callback
 * can be told apart from the last. queue and queueAlone mark entries and wait for SUSPENDED.
 * protectedSource adds a Widevine configuration whose requests the DRM licence server records, and
 * licenceRequests reads only this test's share of them.
 */
package com.ixnorex.thinkexam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bitmovin.player.api.event.data.ErrorEvent;
import com.bitmovin.player.config.drm.WidevineConfiguration;
import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.offline.DrmLicenseInformation;
import com.bitmovin.player.offline.OfflineConfiguration;
import com.bitmovin.player.offline.OfflineContentManager;
import com.bitmovin.player.offline.OfflineContentManagerListener;
import com.bitmovin.player.offline.OfflineOptionEntries;
import com.bitmovin.player.offline.options.OfflineContentOptions;
import com.bitmovin.player.offline.options.OfflineOptionEntry;
import com.bitmovin.player.offline.options.OfflineOptionEntryAction;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.Backend;
import stubs.DeviceDrm;
import stubs.DrmLicenceServer;
import stubs.LicenceServer;

/**
 * The player library's offline jobs through its public OfflineContentManager, against the backend
 * stand-in's bucket, with no licence: the options, the download handed to the download service and
 * its manager, where it waits queued behind the licence condition, and what works regardless of
 * it (deleting queued downloads, suspend, resume and a new configuration, which let none through).
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerOfflineTest {
    /**
     * Written by onOptionsAvailable off the test thread and polled by Host.playUntil, hence
     * volatile; null means no options have arrived since the last reset.
     */
    private volatile OfflineContentOptions options;
    /**
     * Set by onCompleted; it stays null while downloads only wait in the queue, which queue
     * asserts.
     */
    private volatile OfflineContentOptions completed;
    private Backend backend;
    private OfflineContentManager manager;
    /**
     * The content folder under files/offline/<id>, set in manager and listed to see what was
     * written.
     */
    private File folder;
    private final List<String> errors = new CopyOnWriteArrayList<>();
    /**
     * Counts onDrmLicenseUpdated calls: one per licence download, release or renewal, and the
     * tests wait for exact values.
     */
    private volatile int licenceUpdates;
    private DrmLicenceServer licenceServer;
    /**
     * Size of the server's request list when protectedSource ran, so later reads skip requests
     * made by earlier tests.
     */
    private int requests;

    @Before
    public void startTheStandIns() throws Exception {
        LicenceServer.start();
        backend = Backend.start(0);
        // the downloads' requirements (a network) are met: only the licence holds them back
        Host.network();
    }

    @After
    public void stop() {
        // Every test must create a manager, or this teardown meets null.
        manager.release();
        backend.stop();
        // Restores a default offline configuration, because one test replaces it through this
        // static call.
        OfflineContentManager.setOfflineConfiguration(RuntimeEnvironment.getApplication(), new OfflineConfiguration());
        Host.startServices();
    }

    @Test
    public void aDashSourceIsQueuedBehindTheLicence() throws Exception {
        SourceItem source = new SourceItem(backend.url() + "/bucket/media/dash/subtitles.mpd");
        // The thumbnail track adds a fourth entry, which describe lists last.
        source.setThumbnailTrack(backend.url() + "/bucket/media/thumbnails/thumbnails.vtt");
        manager = manager(source, "dash");

        // Options arrive asynchronously through onOptionsAvailable.
        manager.getOptions();
        Host.playUntil(() -> options != null);
        assertEquals(List.of("video/avc NOT_DOWNLOADED", "audio/mp4a-latm NOT_DOWNLOADED", "text/vtt NOT_DOWNLOADED",
                "thumbnail NOT_DOWNLOADED"), describe(options));

        // true also marks the thumbnail for download.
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
    public void anHlsOrSmoothEntryMarkedAloneQueuesItsOwnStream() throws Exception {
        // an HLS key names its list of the master playlist: the subtitles' own, not the variant
        manager = manager(new SourceItem(backend.url() + "/bucket/media/hls/subtitles.m3u8"), "hls-text");
        manager.getOptions();
        Host.playUntil(() -> options != null);
        // the text entries are the variant's captions and the subtitles
        queueAlone(options.getTextOptions().get(1));
        // Only the WebVTT subtitles are queued, and the CEA-608 captions stay untouched.
        assertEquals(List.of("video/avc NOT_DOWNLOADED", "audio/mp4a-latm NOT_DOWNLOADED", "application/cea-608 NOT_DOWNLOADED",
                "text/vtt SUSPENDED"), describe(options));

        // a Smooth key names its stream element: the audio's, not the video's
        manager.release();
        // Cleared so the wait below sees the Smooth manager's options, not the HLS ones.
        options = null;
        manager = manager(new SourceItem(backend.url() + "/bucket/media/smooth/clip.ism/Manifest"), "smooth-audio");
        manager.getOptions();
        Host.playUntil(() -> options != null);
        queueAlone(options.getAudioOptions().get(0));
        // Only the audio stream is queued, and the video stays untouched.
        assertEquals(List.of("video/avc NOT_DOWNLOADED", "audio/mp4a-latm SUSPENDED"), describe(options));
    }

    @Test
    public void anHlsSubtitleThatSharesItsAudiosNameQueuesItself() throws Exception {
        // an audio and a subtitles rendition, both GROUP-ID "main" and NAME "English"
        manager = manager(new SourceItem(backend.url() + "/bucket/media/hls/shared-name.m3u8"), "hls-shared");
        manager.getOptions();
        Host.playUntil(() -> options != null);
        // The last text option is the subtitles rendition that shares its group and name with the
        // audio.
        queueAlone(options.getTextOptions().get(options.getTextOptions().size() - 1));
        List<String> entries = describe(options);
        // Exactly one SUSPENDED entry: the shared name must not pull the audio into the queue too.
        assertEquals(entries.toString(), 1, entries.stream().filter(e -> e.endsWith(" SUSPENDED")).count());
        assertTrue(entries.toString(), entries.contains("text/vtt SUSPENDED"));
    }

    @Test
    public void aProgressiveSourceIsQueuedBehindTheLicence() throws Exception {
        manager = manager(new SourceItem(backend.url() + "/bucket/media/clip.mp4"), "progressive");
        manager.getOptions();
        Host.playUntil(() -> options != null);
        // A progressive file gives one entry whose MIME type is null, and string concatenation
        // prints it as "null".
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

        // Keeps the options to mark and clears the field, so the wait sees only options sent after
        // processing.
        OfflineContentOptions current = options;
        options = null;
        current.getAudioOptions().get(0).setAction(OfflineOptionEntryAction.DELETE);
        current.getThumbnailOption().setAction(OfflineOptionEntryAction.DELETE);
        manager.process(current);
        // Waits until both deleted entries report NOT_DOWNLOADED.
        Host.playUntil(() -> describe(options).containsAll(List.of("audio/mp4a-latm NOT_DOWNLOADED", "thumbnail NOT_DOWNLOADED")));
        assertEquals(List.of("video/avc SUSPENDED", "audio/mp4a-latm NOT_DOWNLOADED", "text/vtt SUSPENDED",
                "thumbnail NOT_DOWNLOADED"), describe(options));

        // deleteAll reports through onCompleted, and every entry in those options must read
        // NOT_DOWNLOADED.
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

        // Suspend, resume, a new global configuration allowing one download at a time and fresh
        // options: none of these may start a queued download.
        manager.suspend();
        manager.resume();
        OfflineConfiguration configuration = new OfflineConfiguration();
        configuration.setMaxSimultaneousDownloads(1);
        OfflineContentManager.setOfflineConfiguration(RuntimeEnvironment.getApplication(), configuration);
        manager.getOptions();
        // Two seconds give a released download time to change the states or set completed.
        Host.play(2000);
        assertEquals(List.of("video/avc SUSPENDED", "audio/mp4a-latm SUSPENDED"), describe(options));
        assertNull(completed);
    }

    @Test
    @Config(shadows = {DeviceDrm.Drm.class, DeviceDrm.Crypto.class})
    public void aProtectedSourceGetsItsOfflineLicenceWhileItsDownloadIsQueuedAndReleasesIt() throws Exception {
        // true makes the licence renewable.
        manager = protectedSource("licensed", true);
        manager.getOptions();
        Host.playUntil(() -> options != null);
        // The licence is fetched while the download waits in the queue.
        queue(false);

        manager.downloadLicense();
        Host.playUntil(() -> licenceUpdates == 1);
        // The body's persistent-license type shows an offline licence was requested.
        assertEquals(List.of("{\"kids\":[\"m3t15kXS7vQSaQ6OvXjqqA\"],\"type\":\"persistent-license\"}"), licenceRequests());
        assertTrue(new File(folder, "drm").isFile());
        // Durations read in seconds: an hour-long licence leaves between 3500 and 3600 s, allowing
        // for clock time since the download.
        DrmLicenseInformation information = manager.getRemainingOfflineLicenseDuration();
        // stubs/data/drm.json's durations, on Robolectric's clock
        assertTrue(information.getLicenseDuration() > 3500 && information.getLicenseDuration() <= 3600);
        assertEquals(600, information.getPlaybackDuration());

        // The release completes within the call: the update count and the request are checked
        // without waiting.
        manager.releaseLicense();
        assertEquals(2, licenceUpdates);
        assertEquals("{\"kids\":[\"m3t15kXS7vQSaQ6OvXjqqA\"],\"type\":\"release\"}", licenceRequests().get(1));
        // Releasing deletes the stored licence file, and the remaining duration then reads 0.
        assertFalse(new File(folder, "drm").exists());
        assertEquals(0, manager.getRemainingOfflineLicenseDuration().getLicenseDuration());
        assertEquals(List.of(), errors);
    }

    @Test
    @Config(shadows = {DeviceDrm.Drm.class, DeviceDrm.Crypto.class})
    public void anOfflineLicenceIsRenewed() throws Exception {
        manager = protectedSource("renewed", true);
        manager.getOptions();
        Host.playUntil(() -> options != null);
        queue(false);
        manager.downloadLicense();
        Host.playUntil(() -> licenceUpdates == 1);
        // Advances Robolectric's main-looper clock by 30 minutes, so at most 1800 s of the hour
        // remain.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30));
        assertTrue(manager.getRemainingOfflineLicenseDuration().getLicenseDuration() <= 1800);

        // the renewal needs the content's tracks, which its queued download lists
        manager.renewOfflineLicense();
        Host.playUntil(() -> licenceUpdates == 2);
        // The renewal made exactly one more licence request.
        assertEquals(2, licenceRequests().size());
        // More than 3500 s again, so the renewal granted a fresh full duration.
        assertTrue(manager.getRemainingOfflineLicenseDuration().getLicenseDuration() > 3500);
        assertEquals(List.of(), errors);
    }

    @Test
    @Config(shadows = {DeviceDrm.Drm.class, DeviceDrm.Crypto.class})
    public void anExpiredOfflineLicenceReadsAsNoneAndIsReleasedForANewOne() throws Exception {
        // false: not renewable; no options are fetched and nothing is queued in this test.
        manager = protectedSource("expired", false);
        manager.downloadLicense();
        Host.playUntil(() -> licenceUpdates == 1);
        // Two hours pass, beyond the licence's hour.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(2));

        DrmLicenseInformation information = manager.getRemainingOfflineLicenseDuration();
        assertEquals(0, information.getLicenseDuration());
        assertEquals(0, information.getPlaybackDuration());
        // with no downloaded video, the offline source item comes before its licence is checked
        assertNull(manager.getOfflineSourceItem());

        // its configuration does not let it be renewed: it is released and a new one downloaded
        manager.downloadLicense();
        Host.playUntil(() -> licenceUpdates == 2);
        // A regex over each whole body keeps only the type value: {"kids":[…],"type":"release"}
        // yields "release".
        assertEquals(List.of("persistent-license", "release", "persistent-license"),
                licenceRequests().stream().map(body -> body.replaceAll(".*\"type\":\"([^\"]*)\".*", "$1")).collect(Collectors.toList()));
        assertTrue(manager.getRemainingOfflineLicenseDuration().getLicenseDuration() > 3500);
        assertEquals(List.of(), errors);
    }

    /** An offline content manager for the protected clip, with a Widevine configuration that the DRM licence stand-in serves. */
    private OfflineContentManager protectedSource(String id, boolean renewable) throws Exception {
        // A new DRM licence server; the request count taken next marks where this test's requests
        // begin.
        licenceServer = DrmLicenceServer.start();
        requests = licenceServer.requests().size();
        WidevineConfiguration widevine = new WidevineConfiguration(licenceServer.url());
        widevine.setHttpHeaders(Map.of("Authorization", "Bearer exam-player"));
        widevine.setLicenseRenewable(renewable);
        SourceItem source = new SourceItem(backend.url() + "/bucket/media/dash/protected.mpd");
        source.addDRMConfiguration(widevine);
        return manager(source, id);
    }

    /** The bodies of the licence requests this test made. */
    private List<String> licenceRequests() {
        // Slices from the count taken in protectedSource to the current end, so protectedSource
        // must run first.
        return licenceServer.requests().subList(requests, licenceServer.requests().size()).stream()
                .map(request -> request.body).collect(Collectors.toList());
    }

    /**
     * Lists paths relative to folder, with "/" between folder names; listFiles returns null for a
     * missing folder, which gives an empty list.
     */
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
        // Marks the options last delivered by the callback, and the manager receives that same
        // object.
        OfflineContentOptions marked = options;
        for (OfflineOptionEntry entry : OfflineOptionEntries.getEntries(marked)) {
            entry.setAction(OfflineOptionEntryAction.DOWNLOAD);
        }
        if (thumbnails) {
            marked.getThumbnailOption().setAction(OfflineOptionEntryAction.DOWNLOAD);
        }
        // the options' preparation cached the manifest (and part of a progressive file), and its
        // loading may still be writing there when the options arrive: wait until it holds still
        long used = -1;
        while (used != manager.getUsedStorage()) {
            used = manager.getUsedStorage();
            Host.play(500);
        }
        // Snapshot taken before processing, so the one new file can be checked below.
        Set<String> cached = new TreeSet<>(files(folder));
        options = null;
        manager.process(marked);
        // Checks non-emptiness first because allMatch on an empty list is true, and describe is
        // empty while options is null.
        Host.playUntil(() -> !describe(options).isEmpty() && describe(options).stream().allMatch(e -> e.endsWith(" SUSPENDED")));
        // Two more seconds, so a download that got past the queue would change a state or set
        // completed.
        Host.play(2000);
        assertTrue(describe(options).stream().allMatch(e -> e.endsWith(" SUSPENDED")));
        assertNull(completed);
        // the content's track state file is all that the job wrote
        cached.add("tracks");
        assertEquals(cached, new TreeSet<>(files(folder)));
        // Storage use grows by exactly the tracks file's length, so no media bytes were stored.
        assertEquals(used + new File(folder, "tracks").length(), manager.getUsedStorage());
    }

    /** Marks the one entry for download and processes the options: it is queued (SUSPENDED). */
    private void queueAlone(OfflineOptionEntry entry) throws Exception {
        OfflineContentOptions marked = options;
        entry.setAction(OfflineOptionEntryAction.DOWNLOAD);
        options = null;
        manager.process(marked);
        // Waits for any SUSPENDED entry, then a second more for the states to settle.
        Host.playUntil(() -> describe(options).stream().anyMatch(e -> e.endsWith(" SUSPENDED")));
        Host.play(1000);
    }

    private OfflineContentManager manager(SourceItem source, String id) {
        // folder's parent is passed as the manager's root and id names the content, so folder is
        // where this content's files go.
        folder = new File(RuntimeEnvironment.getApplication().getFilesDir(), "offline/" + id);
        return OfflineContentManager.getOfflineContentManager(source, folder.getParent(), id, new OfflineContentManagerListener() {
            @Override
            public void onCompleted(SourceItem sourceItem, OfflineContentOptions offlineContentOptions) {
                completed = offlineContentOptions;
            }

            @Override
            public void onError(SourceItem sourceItem, ErrorEvent errorEvent) {
                errors.add(errorEvent.getCode() + " " + errorEvent.getMessage());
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
                licenceUpdates++;
            }

            @Override
            public void onSuspended(SourceItem sourceItem) {
            }

            @Override
            public void onResumed(SourceItem sourceItem) {
            }
        }, RuntimeEnvironment.getApplication());
    }

    /** Each entry as its MIME type and state, the thumbnails last (none before the options come). */
    private static List<String> describe(OfflineContentOptions options) {
        // No options yet gives an empty list, which the wait conditions treat as not ready.
        if (options == null) {
            return List.of();
        }
        // Entries in OfflineOptionEntries order; the thumbnail option is read separately and
        // appended last.
        List<String> entries = OfflineOptionEntries.getEntries(options).stream()
                .map(entry -> entry.getMimeType() + " " + entry.getState()).collect(Collectors.toList());
        if (options.getThumbnailOption() != null) {
            entries.add("thumbnail " + options.getThumbnailOption().getState());
        }
        return entries;
    }
}
