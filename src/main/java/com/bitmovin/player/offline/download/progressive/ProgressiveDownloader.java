/*
 * Downloads a progressive source, the first of the item's progressive URLs, as one video entry
 * alongside the thumbnail handling inherited from the base class. The video entry's state lives in
 * entryState. It is restored from stored track codes, reset on prepare, set when a "progressive"
 * download is added, and advanced through DownloadIdGenerator when such a download changes state.
 * The video's download request and deletion key both use the id of stream key (0, 0, 0), and the
 * mime type "progressive" marks the request. Current options are built from entryState and the
 * thumbnail option.
 */
package com.bitmovin.player.offline.download.progressive;

import android.content.Context;
import android.net.Uri;

import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.offline.DrmHelper;
import com.bitmovin.player.offline.OfflineContent;
import com.bitmovin.player.offline.download2.DownloadIdGenerator;
import com.bitmovin.player.offline.download2.MediaDownloadHandler;
import com.bitmovin.player.offline.options.OfflineContentOptions;
import com.bitmovin.player.offline.options.OfflineOptionEntryAction;
import com.bitmovin.player.offline.options.OfflineOptionEntryState;
import com.bitmovin.player.offline.options.ThumbnailOfflineOptionEntry;
import com.bitmovin.player.offline.persistence.TrackEntry;
import com.bitmovin.player.util.helpers.PlayerUtils;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.RendererCapabilities;
import com.google.android.exoplayer2.offline.Download;
import com.google.android.exoplayer2.offline.DownloadHelper;
import com.google.android.exoplayer2.offline.DownloadRequest;
import com.google.android.exoplayer2.offline.StreamKey;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ProgressiveDownloader extends MediaDownloadHandler {
    /**
     * State of the single video entry; the base class keeps the thumbnail's state separately.
     */
    private OfflineOptionEntryState entryState;

    public ProgressiveDownloader(
            OfflineContent offlineContent,
            String downloadId,
            Context context,
            int streamNextLoadBehavior) {
        super(offlineContent, downloadId, context, streamNextLoadBehavior);
    }

    @Override
    protected void onTrackStatesLoaded(TrackEntry[] tracks) {
        for (TrackEntry track : tracks) {
            // Tracks accepted by applyTrackState are skipped; any other track's index is decoded
            // into the video state, so the last such track wins.
            if (applyTrackState(track)) {
                continue;
            }

            entryState = DownloadIdGenerator.stateFromCode(track.getIndex());
        }
    }

    @Override
    protected void onDownloadStateChanged(Download download) {
        super.onDownloadStateChanged(download);

        boolean progressiveChanged = false;

        if (PlayerUtils.equalsNullSafe(download.request.mimeType, "progressive")) {
            // The new state is derived from the previous entry state and the download's ExoPlayer
            // state; a difference is what triggers a notification below.
            OfflineOptionEntryState downloadState = DownloadIdGenerator.resolveState(entryState, download.state);

            if (downloadState != entryState) {
                progressiveChanged = true;
            }

            // Setting the inherited state here leaves entryState as the only record of the video's
            // progress.
            state = OfflineOptionEntryState.NOT_DOWNLOADED;
            entryState = downloadState;
        } else if (PlayerUtils.equalsNullSafe(download.request.mimeType, "thumb")) {
            // Thumbnail downloads go through the inherited handling, which reports whether their
            // state changed.
            progressiveChanged = applyDownloadState(download);
        }

        if (progressiveChanged) {
            // A completed download raises no options-changed notification here, even when its
            // state changed.
            if (download.state != Download.STATE_COMPLETED) {
                notifyOptionsChanged();
            }
        }
    }

    @Override
    protected void onDownloadAdded(Download download) {
        super.onDownloadAdded(download);

        if (PlayerUtils.equalsNullSafe(download.request.mimeType, "progressive")) {
            entryState = state = OfflineOptionEntryState.NOT_DOWNLOADED;
        } else if (PlayerUtils.equalsNullSafe(download.request.mimeType, "thumb")) {
            resetStateChanged();
        }
    }

    @Override
    protected void prepare2() {
        entryState = OfflineOptionEntryState.NOT_DOWNLOADED;
    }

    @Override
    protected Uri getSourceUri(SourceItem sourceItem) {
        return Uri.parse(sourceItem.getProgressiveSources().get(0).getUrl());
    }

    @Override
    protected DownloadHelper createDownloadHelper(DataSource.Factory dataSourceFactory) {
        ProgressiveMediaSource mediaSource =
                new ProgressiveMediaSource.Factory(dataSourceFactory)
                        .createMediaSource(getContentUri());

        return new DownloadHelper(MediaItem.fromUri(getContentUri()),
                mediaSource,
                DownloadHelper.DEFAULT_TRACK_SELECTOR_PARAMETERS_WITHOUT_CONTEXT,
                new RendererCapabilities[0]);
    }

    @Override
    public List<DownloadRequest> getDownloadRequests(OfflineContentOptions options) {
        List<DownloadRequest> requests = new ArrayList<>(super.getDownloadRequests(options));
        // Loaded before the action check; it becomes the key set id of the video request.
        byte[] licenseKeySetId = DrmHelper.loadKeySetId(getOfflineContent());

        OfflineOptionEntryAction action = DownloadIdGenerator.getVideoAction(options);

        // A null action means the options ask nothing of the video entry, so only the inherited
        // requests are returned.
        if (action == null) {
            return requests;
        }

        if (action == OfflineOptionEntryAction.DOWNLOAD) {
            // The fixed stream key (0, 0, 0) yields the same id that getDeletionKeys adds, so a
            // later delete targets this request's download.
            requests.add(new DownloadRequest.Builder(getStreamKeyId(new StreamKey(0, 0, 0)), getContentUri())
                    .setMimeType("progressive")
                    .setKeySetId(licenseKeySetId)
                    .build());
        }

        return requests;
    }

    @Override
    public OfflineContentOptions getCurrentOptions() {
        if (!isPrepared()) {
            throw new IllegalStateException("DownloadHandler not prepared");
        }

        ThumbnailOfflineOptionEntry thumbnailOptions = getThumbnailOption();

        return DownloadIdGenerator.createOptions(entryState, thumbnailOptions);
    }

    @Override
    public List<String> getDeletionKeys(OfflineContentOptions options) {
        List<String> requests = new ArrayList<>(super.getDeletionKeys(options));

        OfflineOptionEntryAction action = DownloadIdGenerator.getVideoAction(options);

        if (action == null) {
            return requests;
        }

        // Only DELETE adds the video key; any other action leaves just the inherited keys.
        if (action == OfflineOptionEntryAction.DELETE) {
            requests.add(getStreamKeyId(new StreamKey(0, 0, 0)));
        }

        return requests;
    }

}
