/*
 * Downloads DASH content: the source URL comes from the item's DASH source, and the download
 * helper is built on a DASH media source, so its manifest can be read as a DashManifest. Before
 * loading, the manifest's first period is mapped into track-group information kept in periodInfo.
 * selectTrackIndex then uses that information to turn a renderer's track index into an adaptation
 * set index. Stored keys become stream keys only when they are adaptive stream keys.
 */
package com.bitmovin.player.offline.download.dash;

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
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.manifest.DashManifest;
import com.google.android.exoplayer2.source.dash.manifest.DashManifestParser;
import com.google.android.exoplayer2.source.dash.manifest.Period;
import com.google.android.exoplayer2.upstream.DataSource;

public class DashDownloader extends DownloadHandler {
    /**
     * Set in onBeforeLoad and read by selectTrackIndex, so selectTrackIndex depends on
     * onBeforeLoad having run first.
     */
    private DashTrackGroupMapping periodInfo;
    private PeriodInfoFactory periodInfoFactory;

    public DashDownloader(OfflineContent offlineContent, String downloadId, Context context, int streamNextLoadBehavior) {
        this(offlineContent, downloadId, context, streamNextLoadBehavior, new PeriodInfoFactory());
    }

    /**
     * Takes the factory that maps a period, so the mapping can be replaced; the public constructor
     * passes a new PeriodInfoFactory.
     */
    DashDownloader(OfflineContent offlineContent,
                   String downloadId,
                   Context context,
                   int streamNextLoadBehavior,
                   PeriodInfoFactory periodInfoFactory) {
        super(offlineContent, downloadId, context, streamNextLoadBehavior);
        this.periodInfoFactory = periodInfoFactory;
    }

    @Override
    protected Uri getSourceUri(SourceItem sourceItem) {
        return Uri.parse(sourceItem.getDashSource().getUrl());
    }

    @Override
    protected DownloadHelper createDownloadHelper(DataSource.Factory dataSourceFactory) {
        DashMediaSource mediaSource = new DashMediaSource.Factory(dataSourceFactory)
                .setManifestParser(new DashManifestParser())
                .createMediaSource(getContentUri());

        // The helper gets an empty renderer capabilities array and the default selector parameters
        // that need no context.
        return new DownloadHelper(MediaItem.fromUri(getContentUri()),
                mediaSource,
                DownloadHelper.DEFAULT_TRACK_SELECTOR_PARAMETERS_WITHOUT_CONTEXT,
                new RendererCapabilities[0]);
    }

    @Override
    protected void onBeforeLoad() {
        // Only the first period is used
        DashManifest dashManifest = (DashManifest) getDownloadHelper().getManifest();
        Period period = dashManifest.getPeriod(0);
        periodInfo = periodInfoFactory.map(period);
    }

    @Override
    protected int selectTrackIndex(int rendererIndex, int trackIndex) {
        // Lists, in order, the adaptation set indices merged into this renderer's track group; the
        // track index counts representations across all of them.
        int[] rendererIdArray = periodInfo.getAdaptionSetIndicesPerTrackGroup().get(rendererIndex);

        int adaptationSetId = rendererIdArray[0];
        int index = 0;

        int adaptationSetSize = periodInfo.getAdaptationSets().get(adaptationSetId).representations.size();

        // Example: sets [3, 5] with 2 and 4 representations and trackIndex 4. The size starts at
        // 2, and 4 >= 2 moves to set 5 with a running total of 6. Then 4 < 6 stops the loop and 5
        // is returned, which is an adaptation set index rather than a position within the set.
        while (trackIndex >= adaptationSetSize) {
            // sum up the representation counts until the track index falls inside an adaptation set
            index++;

            adaptationSetId = rendererIdArray[index];
            adaptationSetSize += periodInfo.getAdaptationSets().get(adaptationSetId).representations.size();
        }

        return rendererIdArray[index];
    }

    @Override
    protected StreamKey toStreamKey(SerializableKey serializableKey) {
        // Keys that are not streams' keys give null.
        return serializableKey instanceof AdaptiveStreamKey ? ((AdaptiveStreamKey) serializableKey).getStreamKey() : null;
    }

    @Override
    protected String getDownloadType() {
        return "dash";
    }

}
