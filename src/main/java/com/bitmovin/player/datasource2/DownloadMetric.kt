package com.bitmovin.player.datasource2

import com.bitmovin.player.config.network.HttpRequestType

/**
 * What one finished download measured.
 */
data class DownloadMetric(
    val requestType: HttpRequestType,
    val url: String,
    val durationSeconds: Double,
    val responseCode: Int,
    val bytesLoaded: Long,
    val cached: Boolean,
)
