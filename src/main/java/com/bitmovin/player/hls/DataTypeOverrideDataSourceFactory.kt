package com.bitmovin.player.hls

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.source.hls.HlsDataSourceFactory
import com.google.android.exoplayer2.upstream.DataSource

/**
 * A [HlsDataSourceFactory] that overrides the requested data type with the one defined at its constructor, if the
 * requested one is [C.DATA_TYPE_MEDIA]
 */
internal class DataTypeOverrideDataSourceFactory(
    private val dataType: Int,
    private val hlsDataSourceFactory: HlsDataSourceFactory,
) : HlsDataSourceFactory {

    /**
     * Only plain media loads are retyped; every other data type, such as DRM keys, passes through
     * unchanged so its request type stays distinct.
     */
    override fun createDataSource(dataType: Int): DataSource {
        return if (dataType == C.DATA_TYPE_MEDIA) {
            hlsDataSourceFactory.createDataSource(this.dataType)
        } else {
            hlsDataSourceFactory.createDataSource(dataType)
        }
    }
}
