/*
 * Turns the intents built by DownloadServiceHelper into calls on per-content download managers.
 * Each intent carries an action plus the source item, content id and storage path. From these the
 * service rebuilds an OfflineContent, gets that content's manager, and adds, removes, pauses or
 * resumes downloads on it. The reload action instead reapplies the configured requirements and
 * needs no content.
 */
package com.bitmovin.player.offline.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.offline.OfflineConfiguration;
import com.bitmovin.player.offline.OfflineContent;
import com.bitmovin.player.offline.OfflineContentManager;
import com.bitmovin.player.offline.download2.OfflineDownloadManager;
import com.bitmovin.player.util.PlayerInfo;
import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.offline.DownloadRequest;
import com.google.android.exoplayer2.scheduler.Requirements;

/**
 * The service the offline content managers send their downloads to (declared in the manifest; an
 * app may name a subclass through OfflineContentManager.setDownloadServiceClass). Each content has
 * its own ExoPlayer download manager (OfflineDownloadManager), which downloads in the background
 * while its requirements are met; the service hands each request to the manager of its content.
 */
public class BitmovinDownloadService extends Service {
    /**
     * Downloads run while a network is connected, unless the offline configuration requires more.
     */
    public static final Requirements DEFAULT_REQUIREMENTS = new Requirements(Requirements.NETWORK);

    /**
     * These action strings are shared with DownloadServiceHelper, and both must match exactly for
     * an intent to reach its case below.
     */
    static final String ACTION_ADD_DOWNLOADS = "com.bitmovin.player.downloadService.action.ADD_DOWNLOADS";
    static final String ACTION_REMOVE_DOWNLOADS = "com.bitmovin.player.downloadService.action.REMOVE_DOWNLOADS";
    static final String ACTION_REMOVE_ALL_DOWNLOADS = "com.bitmovin.player.downloadService.action.REMOVE_ALL_DOWNLOADS";
    static final String ACTION_PAUSE_DOWNLOADS = "com.bitmovin.player.downloadService.action.PAUSE_DOWNLOADS";
    static final String ACTION_RESUME_DOWNLOADS = "com.bitmovin.player.downloadService.action.RESUME_DOWNLOADS";
    static final String ACTION_RELOAD_CONFIGURATION = "com.bitmovin.player.downloadService.action.RELOAD_CONFIGURATION";
    /**
     * These are the extra keys; the last three together rebuild the OfflineContent that a request
     * is for.
     */
    static final String KEY_DOWNLOAD_REQUESTS = "download_requests";
    static final String KEY_DOWNLOAD_IDS = "download_ids";
    static final String KEY_SOURCE_ITEM = "source_item";
    static final String KEY_CONTENT_ID = "content_id";
    static final String KEY_STORAGE_PATH = "storage_path";

    /**
     * Android calls this on the main thread for every startService call, so each intent is handled
     * fully before the next one.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky service that Android recreates may receive a null intent, so the action is read
        // in a null-safe way.
        String action = intent == null ? null : intent.getAction();
        // Reload needs no content, so it is handled before the check that drops intents without a
        // source item.
        if (ACTION_RELOAD_CONFIGURATION.equals(action)) {
            OfflineConfiguration configuration = OfflineContentManager.getOfflineConfiguration();
            OfflineDownloadManager.INSTANCE.applyRequirements(configuration.getRequirements(), this);
            return START_STICKY;
        }
        // Intents without an action or without a source item are ignored, because no manager can
        // be chosen for them.
        if (action == null || !intent.hasExtra(KEY_SOURCE_ITEM)) {
            return START_STICKY;
        }

        OfflineContent content = new OfflineContent((SourceItem) intent.getParcelableExtra(KEY_SOURCE_ITEM),
                intent.getStringExtra(KEY_CONTENT_ID), intent.getStringExtra(KEY_STORAGE_PATH));
        DownloadManager downloadManager = OfflineDownloadManager.INSTANCE
                .getOrCreateManager(content, this, PlayerInfo.getUserAgent(this));
        switch (action) {
            case ACTION_ADD_DOWNLOADS:
                // Requests are added one by one to the manager of this intent's content, so all
                // requests in one intent belong to that content.
                for (DownloadRequest request : intent.<DownloadRequest>getParcelableArrayListExtra(KEY_DOWNLOAD_REQUESTS)) {
                    downloadManager.addDownload(request);
                }
                break;
            case ACTION_REMOVE_DOWNLOADS:
                // An empty id list leaves the loop without iterations, so nothing is removed.
                for (String id : intent.getStringArrayListExtra(KEY_DOWNLOAD_IDS)) {
                    downloadManager.removeDownload(id);
                }
                break;
            case ACTION_REMOVE_ALL_DOWNLOADS:
                downloadManager.removeAllDownloads();
                break;
            case ACTION_PAUSE_DOWNLOADS:
                downloadManager.pauseDownloads();
                break;
            case ACTION_RESUME_DOWNLOADS:
                OfflineDownloadManager.INSTANCE.resumeWhileLicensed(downloadManager);
                break;
            default:
                break;
        }
        // START_STICKY asks Android to recreate the service after it is killed, which is why a
        // null intent has to be handled above.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null refuses binding, so clients reach the service only through started
        // intents.
        return null;
    }
}
