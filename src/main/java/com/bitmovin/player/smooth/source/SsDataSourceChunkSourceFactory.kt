/*
 * Builds SmoothStreaming chunk sources whose data source is chosen per manifest stream element. A
 * ChunkDataSourceFactory gets a request type derived from the manifest and element index, while
 * any other factory gives an untyped source. The media transfer listener is attached before the
 * source is handed to DefaultSsChunkSource.
 */
package com.bitmovin.player.smooth.source

import com.bitmovin.player.datasource2.ChunkDataSourceFactory
import com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource
import com.google.android.exoplayer2.source.smoothstreaming.SsChunkSource
import com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifest
import com.google.android.exoplayer2.trackselection.ExoTrackSelection
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.LoaderErrorThrower
import com.google.android.exoplayer2.upstream.TransferListener

internal class SsDataSourceChunkSourceFactory(private val dataSourceFactory: DataSource.Factory) :
    SsChunkSource.Factory {

    override fun createChunkSource(
        manifestLoaderErrorThrower: LoaderErrorThrower,
        manifest: SsManifest,
        elementIndex: Int,
        trackSelection: ExoTrackSelection,
        mediaTransferListener: TransferListener?,
    ): SsChunkSource {
        val dataSource = if (dataSourceFactory is ChunkDataSourceFactory) {
            // The type depends only on the manifest and elementIndex, so all chunks of one stream
            // element share it.
            val requestType = SmoothRequestTypes.getRequestType(manifest, elementIndex)
            dataSourceFactory.createForRequest(requestType)
        } else {
            dataSourceFactory.createDataSource()
        }

        // A null listener is skipped; otherwise it is added to this one data source, which every
        // chunk of the chunk source loads through.
        mediaTransferListener?.let { dataSource.addTransferListener(it) }

        return DefaultSsChunkSource(
            manifestLoaderErrorThrower,
            manifest,
            elementIndex,
            trackSelection,
            dataSource,
        )
    }
}
