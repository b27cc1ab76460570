package com.bitmovin.player.offline.download.hls;

import android.content.Context;
import android.net.Uri;

import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.offline.OfflineContent;
import com.bitmovin.player.offline.download2.DownloadHandler;
import com.bitmovin.player.offline.download2.OfflineStreamKeys;
import com.bitmovin.player.offline.persistence.AdaptiveStreamKey;
import com.bitmovin.player.offline.persistence.SerializableKey;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.RendererCapabilities;
import com.google.android.exoplayer2.offline.DownloadHelper;
import com.google.android.exoplayer2.offline.StreamKey;
import com.google.android.exoplayer2.source.hls.HlsManifest;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.hls.playlist.HlsMasterPlaylist;
import com.google.android.exoplayer2.upstream.DataSource;

/**
 * HLS download handler that differs from the DASH one in its media source, source URL and type
 * name, and builds its own stream keys from the master playlist.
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

    /**
     * ExoPlayer's HLS keys name a list of the master playlist (variants 0, audios 1, subtitles 2)
     * and the stream's index in it. A rendition bears its own id and a variant's video the
     * variant's; an audio format is looked up among the audios alone and a text format among the
     * subtitles alone, as renditions of both may share an id. A track muxed into the variants
     * takes the first variant's key.
     */
    @Override
    protected StreamKey createStreamKey(int periodIndex, int groupIndex, int trackIndex, Format format) {
        HlsMasterPlaylist playlist = ((HlsManifest) getDownloadHelper().getManifest()).masterPlaylist;
        int trackType = OfflineStreamKeys.getTrackType(format);
        for (int i = 0; trackType == C.TRACK_TYPE_AUDIO && i < playlist.audios.size(); i++) {
            if (playlist.audios.get(i).format.id.equals(format.id)) {
                return new StreamKey(periodIndex, HlsMasterPlaylist.GROUP_INDEX_AUDIO, i);
            }
        }
        for (int i = 0; trackType == C.TRACK_TYPE_TEXT && i < playlist.subtitles.size(); i++) {
            if (playlist.subtitles.get(i).format.id.equals(format.id)) {
                return new StreamKey(periodIndex, HlsMasterPlaylist.GROUP_INDEX_SUBTITLE, i);
            }
        }
        for (int i = 0; i < playlist.variants.size(); i++) {
            if (playlist.variants.get(i).format.id.equals(format.id)) {
                return new StreamKey(periodIndex, HlsMasterPlaylist.GROUP_INDEX_VARIANT, i);
            }
        }
        return new StreamKey(periodIndex, HlsMasterPlaylist.GROUP_INDEX_VARIANT, 0);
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
