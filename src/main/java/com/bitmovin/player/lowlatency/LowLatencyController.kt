/*
 * Declares a player module that reports position, duration, time shift and latency, and that holds
 * the rate configurations used to catch up or fall back.
 */
package com.bitmovin.player.lowlatency

import com.bitmovin.player.config.live.LowLatencySynchronizationConfiguration
import com.bitmovin.player.services.PlayerModule

/**
 * The player's timeline: its time, duration and time shift, and for low-latency live streams the
 * latency it keeps and how it catches up or falls back.
 */
interface LowLatencyController : PlayerModule {
    fun getCatchupConfiguration(): LowLatencySynchronizationConfiguration?

    val currentTime: Double

    val duration: Double

    fun getFallbackConfiguration(): LowLatencySynchronizationConfiguration?

    val latency: Double

    val maxTimeShift: Double

    /**
     * The only writable property; the two configurations change through their setters instead.
     */
    var targetLatency: Double

    val timeShift: Double

    fun setCatchupConfiguration(rateConfiguration: LowLatencySynchronizationConfiguration)

    fun setFallbackConfiguration(rateConfiguration: LowLatencySynchronizationConfiguration)
}
