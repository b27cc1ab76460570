package com.ixnorex.thinkexam;

import android.net.ConnectivityManager;

import com.bitmovin.player.BitmovinPlayer;
import com.bitmovin.player.api.event.data.ErrorEvent;
import com.bitmovin.player.api.event.listener.OnErrorListener;
import com.bitmovin.player.config.PlayerConfiguration;
import com.bitmovin.player.config.media.SourceConfiguration;
import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.offline.OfflineContentManager;
import com.bitmovin.player.offline.OfflineContentManagerListener;
import com.bitmovin.player.offline.OfflineSourceItem;
import com.bitmovin.player.offline.options.OfflineContentOptions;
import com.bitmovin.player.offline.options.OfflineOptionEntry;
import com.bitmovin.player.offline.options.OfflineOptionEntryAction;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.Backend;
import stubs.LicenceServer;

/**
 * The player library's offline example: downloads the bucket's DASH clip with its subtitles and
 * thumbnails through an OfflineContentManager, printing its options and progress, then stops the
 * backend stand-in and plays the download. Not a test (Surefire runs it only when asked for by
 * name).
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineDownloadStart {
    private volatile OfflineContentOptions options;
    private volatile OfflineContentOptions completed;
    private volatile float progress = -1;

    @Test
    public void start() throws Exception {
        LicenceServer.start();
        Backend backend = Backend.start(0);
        Host.network(ConnectivityManager.TYPE_WIFI);
        SourceItem source = new SourceItem(backend.url() + "/bucket/media/dash/subtitles.mpd");
        source.setThumbnailTrack(backend.url() + "/bucket/media/thumbnails/thumbnails.vtt");
        System.out.println("Backend stand-in at " + backend.url() + ", source " + source.getDashSource().getUrl());

        File folder = new File(RuntimeEnvironment.getApplication().getFilesDir(), "offline");
        OfflineContentManager manager = OfflineContentManager.getOfflineContentManager(source, folder.getPath(), "clip",
                listener(), RuntimeEnvironment.getApplication());
        manager.getOptions();
        Host.playUntil(() -> options != null);
        System.out.println("== options");
        print(options);

        for (OfflineOptionEntry entry : entries(options)) {
            entry.setAction(OfflineOptionEntryAction.DOWNLOAD);
        }
        options.getThumbnailOption().setAction(OfflineOptionEntryAction.DOWNLOAD);
        manager.process(options);
        float[] printed = {-1};
        Host.playUntil(() -> {
            if (progress != printed[0]) {
                printed[0] = progress;
                System.out.println("progress " + progress + " %");
            }
            return completed != null;
        });
        System.out.println("== downloaded, " + manager.getUsedStorage() + " bytes in " + new File(folder, "clip"));
        print(completed);

        backend.stop();
        System.out.println("== backend stand-in stopped, playing offline");
        OfflineSourceItem offline = manager.getOfflineSourceItem();
        PlayerConfiguration configuration = new PlayerConfiguration();
        configuration.getLicensingConfiguration().setDelay(3_600_000);
        BitmovinPlayer player = new BitmovinPlayer(RuntimeEnvironment.getApplication(), configuration);
        player.addEventListener((OnErrorListener) event -> System.out.println("player error " + event.getCode()));
        SourceConfiguration sourceConfiguration = new SourceConfiguration();
        sourceConfiguration.addSourceItem(offline);
        player.load(sourceConfiguration);
        player.play();
        Host.playUntil(() -> player.getCurrentTime() > 3.5);
        System.out.println("played to " + player.getCurrentTime() + " s of " + player.getDuration() + " s, thumbnails "
                + offline.getThumbnailTrack().getUrl());
        player.destroy();
        manager.release();
    }

    private OfflineContentManagerListener listener() {
        return new OfflineContentManagerListener() {
            @Override
            public void onCompleted(SourceItem sourceItem, OfflineContentOptions offlineContentOptions) {
                completed = offlineContentOptions;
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

    private static List<OfflineOptionEntry> entries(OfflineContentOptions options) {
        List<OfflineOptionEntry> entries = new ArrayList<>(options.getVideoOptions());
        entries.addAll(options.getAudioOptions());
        entries.addAll(options.getTextOptions());
        return entries;
    }

    private static void print(OfflineContentOptions options) {
        for (OfflineOptionEntry entry : entries(options)) {
            System.out.println("  " + entry.getClass().getSimpleName().replace("OfflineOptionEntry", "").toLowerCase()
                    + " " + entry.getId() + " " + entry.getMimeType() + " " + entry.getBitrate() + " bit/s "
                    + (entry.getLanguage() == null ? "" : entry.getLanguage() + " ") + entry.getState());
        }
        System.out.println("  thumbnails " + options.getThumbnailOption().getState());
    }
}
