package com.bitmovin.player.offline.smooth;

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
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;

/**
 * Download handler for Smooth Streaming sources; stored track selections are expected to be
 * ExoPlayer StreamKeys, kept in AdaptiveStreamKeys.
 */
public class SmoothDownloadHelperFactory extends DownloadHandler {

    public SmoothDownloadHelperFactory(OfflineContent offlineContent, String sourceId, Context context, int minimalOfflineBitrate) {

        super(offlineContent, sourceId, context, minimalOfflineBitrate);
    }

    @Override
    protected Uri getSourceUri(SourceItem sourceItem) {

        return Uri.parse(sourceItem.getSmoothSource().getUrl());
    }

    @Override
    protected DownloadHelper createDownloadHelper(DataSource.Factory dataSourceFactory) {

        // Both the media source and the helper are built from the same content URI, so the
        // prepared manifest matches the stored download.
        SsMediaSource mediaSource = new SsMediaSource.Factory(dataSourceFactory).createMediaSource(getContentUri());

        // An empty renderer capabilities array is passed, so track selection here does not depend
        // on device renderers.
        return new DownloadHelper(MediaItem.fromUri(getContentUri()), mediaSource, DownloadHelper.DEFAULT_TRACK_SELECTOR_PARAMETERS_WITHOUT_CONTEXT, new RendererCapabilities[0]);
    }

    @Override
    protected StreamKey toStreamKey(SerializableKey key) {

        // Keys that are not streams' keys yield null rather than a cast failure.
        return key instanceof AdaptiveStreamKey ? ((AdaptiveStreamKey) key).getStreamKey() : null;
    }

    @Override
    protected String getDownloadType() {

        // Short type identifier that the download requests carry as their type.
        return "ss";
    }
}
