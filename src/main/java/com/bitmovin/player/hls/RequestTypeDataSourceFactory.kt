/*
 * Turns HLS data-type codes into HttpRequestType values so that a ChunkDataSourceFactory can build
 * a request-specific data source; any other factory ignores the data type.
 */
package com.bitmovin.player.hls

import com.bitmovin.player.config.network.HttpRequestType
import com.bitmovin.player.datasource2.ChunkDataSourceFactory
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.source.hls.HlsDataSourceFactory
import com.google.android.exoplayer2.upstream.DataSource

/**
 * A [HlsDataSourceFactory] that determines their underlying [DataSource.Factory]'s request type based on an integral
 * data type.
 */
internal class RequestTypeDataSourceFactory(
    private val dataSourceFactory: DataSource.Factory,
) : HlsDataSourceFactory {

    override fun createDataSource(dataType: Int): DataSource {
        // A plain factory cannot take a request type, so it only gets an untyped source.
        if (dataSourceFactory !is ChunkDataSourceFactory) {
            return dataSourceFactory.createDataSource()
        }

        // Codes not listed, C.DATA_TYPE_MEDIA among them, map to UNKNOWN; for example, 10002
        // becomes MEDIA_AUDIO.
        val requestType = when (dataType) {
            // custom data types per media kind
            10001 -> HttpRequestType.MEDIA_VIDEO
            10002 -> HttpRequestType.MEDIA_AUDIO
            10003 -> HttpRequestType.MEDIA_SUBTITLES
            C.DATA_TYPE_DRM -> HttpRequestType.KEY_HLS_AES
            else -> HttpRequestType.UNKNOWN
        }

        return dataSourceFactory.createForRequest(requestType)
    }
}
