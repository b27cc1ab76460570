/*
 * Builds and starts the intents that BitmovinDownloadService reads. Every sender goes through
 * intent, which sets the action and the three extras naming the content, and then adds its own
 * payload where the action has one. The service class is passed in, so a subclass can receive the
 * intents. Each call is a plain startService.
 */
package com.bitmovin.player.offline.service;

import android.content.Context;
import android.content.Intent;

import com.bitmovin.player.offline.OfflineContent;
import com.google.android.exoplayer2.offline.DownloadRequest;

import java.util.ArrayList;

/**
 * Sends an offline content's download requests, removals, pauses and resumptions to the download
 * service, which hands them to the content's download manager. The service runs as a started
 * service: {@code foreground} is taken for the callers that pass it.
 */
public final class DownloadServiceHelper {
    private DownloadServiceHelper() {
    }

    public static void sendAddDownloads(Context context, Class<? extends BitmovinDownloadService> service,
                                        ArrayList<DownloadRequest> requests, OfflineContent content, boolean foreground) {
        // The requests go as a parcelable array list under KEY_DOWNLOAD_REQUESTS, the key the
        // service reads them back from.
        context.startService(intent(context, service, BitmovinDownloadService.ACTION_ADD_DOWNLOADS, content)
                .putParcelableArrayListExtra(BitmovinDownloadService.KEY_DOWNLOAD_REQUESTS, requests));
    }

    public static void sendRemoveDownloads(Context context, Class<? extends BitmovinDownloadService> service,
                                           ArrayList<String> ids, OfflineContent content, boolean foreground) {
        // The ids go as a string list under KEY_DOWNLOAD_IDS; an empty list makes the service
        // remove nothing.
        context.startService(intent(context, service, BitmovinDownloadService.ACTION_REMOVE_DOWNLOADS, content)
                .putStringArrayListExtra(BitmovinDownloadService.KEY_DOWNLOAD_IDS, ids));
    }

    public static void sendRemoveAllDownloads(Context context, Class<? extends BitmovinDownloadService> service,
                                              OfflineContent content, boolean foreground) {
        // Only the content is needed, because the service removes every download of that content's
        // manager.
        context.startService(intent(context, service, BitmovinDownloadService.ACTION_REMOVE_ALL_DOWNLOADS, content));
    }

    public static void sendPauseDownloads(Context context, Class<? extends BitmovinDownloadService> service,
                                          OfflineContent content, boolean foreground) {
        context.startService(intent(context, service, BitmovinDownloadService.ACTION_PAUSE_DOWNLOADS, content));
    }

    public static void sendResumeDownloads(Context context, Class<? extends BitmovinDownloadService> service,
                                           OfflineContent content, boolean foreground) {
        context.startService(intent(context, service, BitmovinDownloadService.ACTION_RESUME_DOWNLOADS, content));
    }

    private static Intent intent(Context context, Class<? extends BitmovinDownloadService> service, String action,
                                 OfflineContent content) {
        // The extras set here are exactly the ones the service reads to rebuild the
        // OfflineContent; the source item goes in as a Parcelable, to match the service's
        // getParcelableExtra.
        return new Intent(context, service).setAction(action)
                .putExtra(BitmovinDownloadService.KEY_SOURCE_ITEM, content.getSourceItem())
                .putExtra(BitmovinDownloadService.KEY_CONTENT_ID, content.getContentID())
                .putExtra(BitmovinDownloadService.KEY_STORAGE_PATH, content.getStoragePath());
    }
}
