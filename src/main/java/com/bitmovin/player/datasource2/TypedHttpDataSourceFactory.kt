/*
 * Returns an HttpDataSource for a given request type; each implementation decides how the type is
 * used.
 */
package com.bitmovin.player.datasource2

import com.bitmovin.player.config.network.HttpRequestType
import com.google.android.exoplayer2.upstream.HttpDataSource

/**
 * Creates HTTP data sources for a given kind of request.
 */
interface TypedHttpDataSourceFactory {
    fun createHttpDataSource(httpRequestType: HttpRequestType): HttpDataSource
}
