/*
 * Drives an OfflineContentManager in two rounds against a locally started backend. First it calls
 * getOptions and waits for the listener to deliver options. Then it marks everything DOWNLOAD,
 * calls process, and waits until refreshed options show the thumbnails SUSPENDED. The listener
 * built by listener() is the only writer of the volatile fields options and progress, and the test
 * body polls both through Host.playUntil. The manager is released and the backend stopped only
 * when every wait succeeds.
 */
package com.ixnorex.thinkexam;

import com.bitmovin.player.api.event.data.ErrorEvent;
import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.offline.OfflineContentManager;
import com.bitmovin.player.offline.OfflineContentManagerListener;
import com.bitmovin.player.offline.OfflineOptionEntries;
import com.bitmovin.player.offline.options.OfflineContentOptions;
import com.bitmovin.player.offline.options.OfflineOptionEntry;
import com.bitmovin.player.offline.options.OfflineOptionEntryAction;
import com.bitmovin.player.offline.options.OfflineOptionEntryState;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.Backend;
import stubs.LicenceServer;

/**
 * The player library's offline example: asks an OfflineContentManager for the options of the
 * bucket's DASH clip with its subtitles and thumbnails, prints them, marks every entry for download
 * and processes them; with no licence the download service's manager keeps the download queued
 * behind the licence condition, which the example prints. Not a test (Surefire runs it only when
 * asked for by name).
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineDownloadStart {
    /**
     * Set by onOptionsAvailable on the manager's callback thread and read by the polling lambdas;
     * volatile makes each new reference visible to the poll. Null means no options have arrived
     * since the field was last cleared.
     */
    private volatile OfflineContentOptions options;
    /**
     * Stays -1 until onProgress reports, so the printed line shows -1 if no progress callback came
     * during the waits.
     */
    private volatile float progress = -1;

    @Test
    public void start() throws Exception {
        LicenceServer.start();
        Backend backend = Backend.start(0);
        Host.network();
        SourceItem source = new SourceItem(backend.url() + "/bucket/media/dash/subtitles.mpd");
        // Setting a thumbnail track on the same SourceItem is what gives the options a thumbnail
        // option, which the later steps mark, poll and print.
        source.setThumbnailTrack(backend.url() + "/bucket/media/thumbnails/thumbnails.vtt");
        System.out.println("Backend stand-in at " + backend.url() + ", source " + source.getDashSource().getUrl());

        // Content goes under the app's files directory in "offline"; the manager is given this
        // folder and the id "clip", and the size message later names folder/clip.
        File folder = new File(RuntimeEnvironment.getApplication().getFilesDir(), "offline");
        OfflineContentManager manager = OfflineContentManager.getOfflineContentManager(source, folder.getPath(), "clip",
                listener(), RuntimeEnvironment.getApplication());
        // getOptions answers asynchronously through onOptionsAvailable, so the next line pumps
        // playback until the field is non-null.
        manager.getOptions();
        Host.playUntil(() -> options != null);
        System.out.println("== options");
        print(options);

        // A local reference is kept because the field is cleared below and may be replaced by the
        // listener while processing runs.
        OfflineContentOptions marked = options;
        for (OfflineOptionEntry entry : OfflineOptionEntries.getEntries(marked)) {
            entry.setAction(OfflineOptionEntryAction.DOWNLOAD);
        }
        // The thumbnail option is not among the entries getEntries returns (print reports it on
        // its own line), so it must be marked separately or it would not be downloaded.
        marked.getThumbnailOption().setAction(OfflineOptionEntryAction.DOWNLOAD);
        // Cleared before process so the wait below can only succeed on options delivered after
        // processing, not on the object just marked.
        options = null;
        manager.process(marked);
        System.out.println("== process: every entry and the thumbnails marked DOWNLOAD");
        Host.playUntil(() -> options != null && options.getThumbnailOption().getState() == OfflineOptionEntryState.SUSPENDED);
        // A further 3000 ms of playback gives onProgress and the storage count time to change
        // before they are printed.
        Host.play(3000);
        System.out.println("== after 3 s the download waits, queued behind the licence condition (no licence), progress "
                + progress + " %; " + manager.getUsedStorage() + " bytes in " + new File(folder, "clip")
                + ": the manifest the options read and the track states");
        print(options);
        manager.release();
        backend.stop();
    }

    /**
     * Only onOptionsAvailable and onProgress feed state back to the test body; the other callbacks
     * print or do nothing.
     */
    private OfflineContentManagerListener listener() {
        return new OfflineContentManagerListener() {
            @Override
            public void onCompleted(SourceItem sourceItem, OfflineContentOptions offlineContentOptions) {
                System.out.println("completed");
            }

            @Override
            public void onError(SourceItem sourceItem, ErrorEvent errorEvent) {
                System.out.println("error " + errorEvent.getCode() + ": " + errorEvent.getMessage());
            }

            @Override
            public void onProgress(SourceItem sourceItem, float percent) {
                progress = percent;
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
                System.out.println("suspended");
            }

            @Override
            public void onResumed(SourceItem sourceItem) {
                System.out.println("resumed");
            }
        };
    }

    private static void print(OfflineContentOptions options) {
        for (OfflineOptionEntry entry : OfflineOptionEntries.getEntries(options)) {
            // The kind label comes from the entry's class simple name with "OfflineOptionEntry"
            // removed and lowercased, so a name such as AudioOfflineOptionEntry prints as audio. A
            // null language is left out rather than printed as "null".
            System.out.println("  " + entry.getClass().getSimpleName().replace("OfflineOptionEntry", "").toLowerCase()
                    + " " + entry.getId() + " " + entry.getMimeType() + " " + entry.getBitrate() + " bit/s "
                    + (entry.getLanguage() == null ? "" : entry.getLanguage() + " ") + entry.getState());
        }
        System.out.println("  thumbnails " + options.getThumbnailOption().getState());
    }
}
