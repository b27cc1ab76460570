/*
 * A DASH chunk source that, once the parent DefaultDashChunkSource is constructed, can replace its
 * representation holders with BitmovinRepresentationHolderImpl instances, one per selected track.
 * The nested factory creates a data source for each chunk source, attaches the transfer listener
 * to it, and passes its own maxSegmentsPerLoad and holder switch through. The abstract holder base
 * only exposes the parent RepresentationHolder constructors to subclasses.
 */
package com.bitmovin.player.datasource.dash

import com.bitmovin.player.datasource.toChunkType
import com.bitmovin.player.media.network.ChunkDataSourceFactory
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.extractor.TrackOutput
import com.google.android.exoplayer2.source.chunk.ChunkExtractorWrapper
import com.google.android.exoplayer2.source.dash.DashChunkSource
import com.google.android.exoplayer2.source.dash.DashSegmentIndex
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource
import com.google.android.exoplayer2.source.dash.PlayerEmsgHandler
import com.google.android.exoplayer2.source.dash.manifest.DashManifest
import com.google.android.exoplayer2.source.dash.manifest.Representation
import com.google.android.exoplayer2.trackselection.TrackSelection
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.LoaderErrorThrower
import com.google.android.exoplayer2.upstream.TransferListener

/**
 * Custom version of exoplayers [DefaultDashChunkSource] that can replace its representation holders
 * with Bitmovin representation holders.
 */
class BitmovinDashChunkSource(
    manifestLoaderErrorThrower: LoaderErrorThrower,
    manifest: DashManifest,
    periodIndex: Int,
    adaptationSetIndices: IntArray,
    trackSelection: TrackSelection,
    trackType: Int,
    dataSource: DataSource,
    elapsedRealtimeOffsetMs: Long,
    maxSegmentsPerLoad: Int,
    enableEventMessageTrack: Boolean,
    closedCaptionFormats: MutableList<Format>,
    playerEmsgHandler: PlayerEmsgHandler.PlayerTrackEmsgHandler?,
    enableBitmovinHolders: Boolean
) : DefaultDashChunkSource(
    manifestLoaderErrorThrower, manifest, periodIndex, adaptationSetIndices, trackSelection, trackType,
    dataSource, elapsedRealtimeOffsetMs, maxSegmentsPerLoad, enableEventMessageTrack, closedCaptionFormats,
    playerEmsgHandler
) {

    /**
     * Runs after the superclass constructor, so the holders it created are overwritten; when
     * enableBitmovinHolders is false they are kept. Entry i of the new array belongs to selected
     * track i: getIndexInTrackGroup maps it into representations, so a selection of length 2
     * holding group tracks 3 and 1 yields holders for representations[3] and representations[1].
     */
    init {
        if (enableBitmovinHolders) {
            // Every new holder gets this period's duration, looked up in the manifest by period
            // index.
            val periodDurationUs = manifest.getPeriodDurationUs(periodIndex)
            representationHolders =
                Array(trackSelection.length()) { index ->
                    representations[trackSelection.getIndexInTrackGroup(index)].let {
                        it.wrapWithBitmovinHolder(
                            periodDurationUs,
                            trackType,
                            enableEventMessageTrack,
                            closedCaptionFormats,
                            playerEmsgHandler
                        )
                    }
                }
        }
    }

    /**
     * Both constructors forward their arguments unchanged to the matching RepresentationHolder
     * constructor; being protected, they can be called only from subclasses.
     */
    protected abstract class BitmovinRepresentationHolder : RepresentationHolder {
        protected constructor(
            periodDurationUs: Long,
            representation: Representation,
            wrapper: ChunkExtractorWrapper?,
            segmentNumShift: Long,
            index: DashSegmentIndex?
        ) : super(
            periodDurationUs,
            representation,
            wrapper,
            segmentNumShift,
            index
        )

        protected constructor(
            periodDurationUs: Long,
            trackType: Int,
            representation: Representation,
            enableEventMessageTrack: Boolean,
            closedCaptionFormats: MutableList<Format>,
            output: TrackOutput?
        ) : super(
            periodDurationUs,
            trackType,
            representation,
            enableEventMessageTrack,
            closedCaptionFormats,
            output
        )
    }

    /**
     * Dash chunk source factory creating [BitmovinDashChunkSource] instances.
     */
    class BitmovinDashChunkSourceFactory(
        private val dataSourceFactory: DataSource.Factory,
        private val maxSegmentsPerLoad: Int = 1,
        private val enableBitmovinHolders: Boolean = true
    ) : DashChunkSource.Factory {

        /**
         * Each call creates a fresh data source, so chunk sources never share one; the factory's
         * maxSegmentsPerLoad and enableBitmovinHolders, defaulting to 1 and true, go to every
         * source it builds.
         */
        override fun createDashChunkSource(
            manifestLoaderErrorThrower: LoaderErrorThrower,
            manifest: DashManifest,
            periodIndex: Int,
            adaptationSetIndices: IntArray,
            trackSelection: TrackSelection,
            trackType: Int,
            elapsedRealtimeOffsetMs: Long,
            enableEventMessageTrack: Boolean,
            closedCaptionFormats: MutableList<Format>,
            playerEmsgHandler: PlayerEmsgHandler.PlayerTrackEmsgHandler?,
            transferListener: TransferListener?
        ): DashChunkSource {
            // A ChunkDataSourceFactory receives the chunk type derived from the track type; any
            // other factory gets the no-argument call.
            val dataSource = if (dataSourceFactory is ChunkDataSourceFactory) {
                dataSourceFactory.createDataSource(trackType.toChunkType())
            } else {
                dataSourceFactory.createDataSource()
            }
            // The listener is attached before the chunk source is built, so it is in place for
            // every transfer the source makes; a null listener adds nothing.
            transferListener?.also { dataSource.addTransferListener(it) }

            return BitmovinDashChunkSource(
                manifestLoaderErrorThrower, manifest, periodIndex, adaptationSetIndices, trackSelection,
                trackType, dataSource, elapsedRealtimeOffsetMs, maxSegmentsPerLoad, enableEventMessageTrack,
                closedCaptionFormats, playerEmsgHandler, enableBitmovinHolders
            )
        }
    }
}
