package com.bitmovin.player.datasource2

import com.bitmovin.player.config.network.HttpRequestType
import com.bitmovin.player.config.network.NetworkConfiguration
import com.google.android.exoplayer2.upstream.HttpDataSource

/**
 * An HTTP data source for one kind of request, under the player's network configuration.
 */
internal class NetworkHttpDataSource(
    val requestType: HttpRequestType,
    private val dataSource: HttpDataSource,
    private val networkConfiguration: NetworkConfiguration?,
) : HttpDataSource by dataSource
