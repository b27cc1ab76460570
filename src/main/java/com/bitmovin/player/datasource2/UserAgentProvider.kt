package com.bitmovin.player.datasource2

import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.upstream.HttpDataSource
import com.google.android.exoplayer2.upstream.TransferListener

/**
 * Creates the HTTP data sources of the player, sending its user agent, with the given timeouts
 * and redirect rule.
 */
class UserAgentProvider(
    userAgent: String?,
    listener: TransferListener?,
    connectTimeoutMillis: Int = DefaultHttpDataSource.DEFAULT_CONNECT_TIMEOUT_MILLIS,
    readTimeoutMillis: Int = DefaultHttpDataSource.DEFAULT_READ_TIMEOUT_MILLIS,
    allowCrossProtocolRedirects: Boolean = false,
    @Suppress("UNUSED_PARAMETER") keepPostFor302Redirects: Boolean = false,
) : HttpDataSource.Factory by DefaultHttpDataSource.Factory()
    .setUserAgent(userAgent)
    .setTransferListener(listener)
    .setConnectTimeoutMs(connectTimeoutMillis)
    .setReadTimeoutMs(readTimeoutMillis)
    .setAllowCrossProtocolRedirects(allowCrossProtocolRedirects)
