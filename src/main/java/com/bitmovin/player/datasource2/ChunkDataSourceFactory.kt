/*
 * Adds a typed create method to DataSource.Factory; the untyped createDataSource remains for
 * callers that have no request type.
 */
package com.bitmovin.player.datasource2

import com.bitmovin.player.config.network.HttpRequestType
import com.google.android.exoplayer2.upstream.DataSource

/**
 * Creates data sources that know what they request, so that metrics and request hooks can tell
 * manifests, segments, keys and licences apart.
 */
interface ChunkDataSourceFactory : DataSource.Factory {
    fun createForRequest(httpRequestType: HttpRequestType): DataSource
}
