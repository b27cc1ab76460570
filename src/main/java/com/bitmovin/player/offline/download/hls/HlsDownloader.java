package com.bitmovin.player.offline.download.hls;

import android.content.Context;
import android.net.Uri;

import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.offline.OfflineContent;
import com.bitmovin.player.offline.download2.DownloadHandler;
import com.bitmovin.player.offline.persistence.AdaptiveStreamKey;
import com.bitmovin.player.offline.persistence.SerializableKey;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.RendererCapabilities;
import com.google.android.exoplayer2.offline.DownloadHelper;
import com.google.android.exoplayer2.offline.StreamKey;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;

/**
 * HLS download handler that differs from the DASH one only in its media source, source URL and
 * type name.
 */
public class HlsDownloader extends DownloadHandler {

    public HlsDownloader(OfflineContent offlineContent,
                         String downloadId,
                         Context context,
                         int streamNextLoadBehavior) {
        super(offlineContent, downloadId, context, streamNextLoadBehavior);
    }

    @Override
    protected Uri getSourceUri(SourceItem sourceItem) {
        // Uses the HLS source of the item, which must be present.
        return Uri.parse(sourceItem.getHlsSource().getUrl());
    }

    @Override
    protected DownloadHelper createDownloadHelper(DataSource.Factory dataSourceFactory) {
        HlsMediaSource mediaSource =
                new HlsMediaSource.Factory(dataSourceFactory)
                        .createMediaSource(getContentUri());

        return new DownloadHelper(MediaItem.fromUri(getContentUri()),
                mediaSource,
                DownloadHelper.DEFAULT_TRACK_SELECTOR_PARAMETERS_WITHOUT_CONTEXT,
                new RendererCapabilities[0]);
    }

    @Override
    protected StreamKey toStreamKey(SerializableKey serializableKey) {
        // Keys that are not streams' keys give null.
        return serializableKey instanceof AdaptiveStreamKey ? ((AdaptiveStreamKey) serializableKey).getStreamKey() : null;
    }

    @Override
    protected String getDownloadType() {
        // This string becomes the type of the download requests.
        return "hls";
    }
}
