package com.bitmovin.player.datasource

import com.google.android.exoplayer2.upstream.DataSource

/**
 * Simple data class to pass manifest, data and variant data source factories.
 */
data class DataSourceFactoryHolder(
    var manifestDataSourceFactory: DataSource.Factory,
    var dataDataSourceFactory: DataSource.Factory,
    var variantDataSourceFactory: DataSource.Factory?
)
