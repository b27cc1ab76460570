/*
 * Builds DownloadDataSource instances around HTTP data sources taken from a wrapped factory,
 * tagging each with a request type and the optional download listener. Any HttpDataSource.Factory
 * members not overridden here are delegated to the base factory.
 */
package com.bitmovin.player.datasource2

import com.bitmovin.player.config.network.HttpRequestType
import com.google.android.exoplayer2.upstream.HttpDataSource

/**
 * Symmetrical to [NetworkDataSourceFactory] but providing [DownloadDataSource] as output
 */
internal class ConfiguredDataSourceFactory(
    private val dataSourceType: HttpRequestType,
    private val baseDataSourceFactory: HttpDataSource.Factory,
    private val connectionConfig: DownloadDataSource.DownloadListener?,
) : HttpDataSource.Factory by baseDataSourceFactory, TypedHttpDataSourceFactory {

    override fun createHttpDataSource(httpRequestType: HttpRequestType): HttpDataSource {
        // A typed base factory receives the request type so that nested wrappers see it too; any
        // other factory yields an untyped source.
        val baseDataSource =
            if (baseDataSourceFactory is TypedHttpDataSourceFactory) {
                baseDataSourceFactory.createHttpDataSource(httpRequestType)
            } else {
                baseDataSourceFactory.createDataSource()
            }
        return DownloadDataSource(
            httpRequestType,
            baseDataSource,
            connectionConfig,
        )
    }

    /**
     * Untyped creation falls back to the request type fixed at construction.
     */
    override fun createDataSource(): HttpDataSource = createHttpDataSource(dataSourceType)
}
