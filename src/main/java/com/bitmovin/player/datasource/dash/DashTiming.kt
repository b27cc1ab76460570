/*
 * Namespace object that holds the clock interface for live DASH timing and has no state or
 * behaviour of its own.
 */
package com.bitmovin.player.datasource.dash

/**
 * Timing of live DASH sources. ExoPlayer 2.14.2's DashMediaSource takes no time source, so nothing
 * in this build reads a [ServerTimeSource] (see the README).
 */
internal object DashTiming {

    /** A clock for live DASH timing: server time as an offset from elapsed realtime. */
    interface ServerTimeSource {
        val serverTimeOffset: Long
        val isSynchronized: Boolean
    }
}
