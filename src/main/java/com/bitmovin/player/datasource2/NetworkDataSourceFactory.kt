/*
 * Wraps each HTTP data source from a base factory in a NetworkHttpDataSource that carries a
 * request type and the optional network configuration. Untyped creation uses the type fixed at
 * construction, and the remaining HttpDataSource.Factory members go straight to the base factory
 * through delegation.
 */
package com.bitmovin.player.datasource2

import com.bitmovin.player.config.network.HttpRequestType
import com.bitmovin.player.config.network.NetworkConfiguration
import com.google.android.exoplayer2.upstream.HttpDataSource

/**
 *  An [HttpDataSource.Factory] providing [NetworkHttpDataSource] as output.
 *  [createDataSource] uses [dataSourceType] as the request type of the created data source.
 */
internal class NetworkDataSourceFactory(
    private val dataSourceType: HttpRequestType,
    private val baseDataSourceFactory: HttpDataSource.Factory,
    private val networkConfiguration: NetworkConfiguration?,
) : HttpDataSource.Factory by baseDataSourceFactory, TypedHttpDataSourceFactory {

    override fun createHttpDataSource(httpRequestType: HttpRequestType): HttpDataSource {
        // Typed base factories get the request type, so a chain of such wrappers, each adding its
        // own layer, keeps one type throughout; plain factories just create an untyped source.
        val baseDataSource = if (baseDataSourceFactory is TypedHttpDataSourceFactory) {
            baseDataSourceFactory.createHttpDataSource(httpRequestType)
        } else {
            baseDataSourceFactory.createDataSource()
        }

        return NetworkHttpDataSource(
            httpRequestType,
            baseDataSource,
            networkConfiguration,
        )
    }

    override fun createDataSource(): HttpDataSource = createHttpDataSource(dataSourceType)
}
