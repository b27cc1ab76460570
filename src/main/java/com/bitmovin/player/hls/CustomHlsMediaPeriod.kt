/*
 * Extends the library HLS media period so that each sample stream wrapper it builds is a
 * RetryingSampleStreamWrapper whose chunk source loads through a data source factory that relabels
 * media requests by track type. Every constructor argument passes unchanged to HlsMediaPeriod;
 * only the building of wrappers differs.
 */
package com.bitmovin.player.hls

import android.net.Uri
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.drm.DrmInitData
import com.google.android.exoplayer2.drm.DrmSessionManager
import com.google.android.exoplayer2.source.CompositeSequenceableLoaderFactory
import com.google.android.exoplayer2.source.MediaSourceEventListener
import com.google.android.exoplayer2.source.hls.HlsChunkSource
import com.google.android.exoplayer2.source.hls.HlsDataSourceFactory
import com.google.android.exoplayer2.source.hls.HlsExtractorFactory
import com.google.android.exoplayer2.source.hls.HlsMediaPeriod
import com.google.android.exoplayer2.source.hls.HlsSampleStreamWrapper
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylistTracker
import com.google.android.exoplayer2.upstream.Allocator
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy
import com.google.android.exoplayer2.upstream.TransferListener

/**
 * The twelve parameters mirror the superclass constructor one to one, so the length check is
 * suppressed rather than the list shortened.
 */
@Suppress("LongParameterList")
internal class CustomHlsMediaPeriod(
    extractorFactory: HlsExtractorFactory,
    playlistTracker: HlsPlaylistTracker,
    dataSourceFactory: HlsDataSourceFactory,
    mediaTransferListener: TransferListener?,
    drmSessionManager: DrmSessionManager<*>,
    loadErrorHandlingPolicy: LoadErrorHandlingPolicy,
    eventDispatcher: MediaSourceEventListener.EventDispatcher,
    allocator: Allocator,
    compositeSequenceableLoaderFactory: CompositeSequenceableLoaderFactory,
    allowChunklessPreparation: Boolean,
    timestampAdjusterInitializationTimeoutMs: Int,
    useSessionKeys: Boolean,
) : HlsMediaPeriod(
    extractorFactory,
    playlistTracker,
    dataSourceFactory,
    mediaTransferListener,
    drmSessionManager,
    loadErrorHandlingPolicy,
    eventDispatcher,
    allocator,
    compositeSequenceableLoaderFactory,
    allowChunklessPreparation,
    timestampAdjusterInitializationTimeoutMs,
    useSessionKeys,
) {

    /**
     * Called by the superclass for each track group it sets up; the arguments are forwarded as
     * received, so the result differs from the default wrapper only in its class and in the chunk
     * data source factory.
     */
    override fun buildSampleStreamWrapper(
        trackType: Int,
        playlistUrls: Array<Uri>,
        playlistFormats: Array<Format>,
        muxedAudioFormat: Format?,
        muxedCaptionFormats: MutableList<Format>?,
        overridingDrmInitData: MutableMap<String?, DrmInitData?>,
        positionUs: Long,
    ): HlsSampleStreamWrapper {
        // Fields such as extractorFactory, playlistTracker, timestampAdjusterProvider and
        // metadataType come from the superclass. The chunk source's factory wraps
        // dataSourceFactory so that a request for C.DATA_TYPE_MEDIA is made with the code
        // ErrorCodeMapper.toErrorCode returns for trackType instead, while other data types pass
        // through unchanged.
        return RetryingSampleStreamWrapper(
            trackType,
            this,
            HlsChunkSource(
                extractorFactory,
                playlistTracker,
                playlistUrls,
                playlistFormats,
                DataTypeOverrideDataSourceFactory(
                    dataType = ErrorCodeMapper.toErrorCode(trackType),
                    dataSourceFactory,
                ),
                mediaTransferListener,
                timestampAdjusterProvider,
                muxedCaptionFormats,
            ),
            overridingDrmInitData,
            allocator,
            positionUs,
            muxedAudioFormat,
            drmSessionManager,
            loadErrorHandlingPolicy,
            eventDispatcher,
            metadataType,
        )
    }
}
