package com.bitmovin.player.datasource.dash

import android.os.SystemClock
import com.bitmovin.player.services.ServiceLocator
import com.bitmovin.player.timesync.ServerTimeInfo

internal class PlayerTimeProvider(
    private val serviceLocator: ServiceLocator
) : DashTiming.ServerTimeSource {
    /**
     * Returns the offset in milliseconds between server time and elapsed realtime. It is derived
     * again on every read.
     */
    override val serverTimeOffset: Long
        get() {
            val offsetMs = serviceLocator.getService(ServerTimeInfo::class.java)
                ?.timeOffset

            // Without server time info, fall back to the offset between wall clock and elapsed realtime
            return offsetMs ?: (System.currentTimeMillis() - SystemClock.elapsedRealtime())
        }

    /**
     * Always false, even when a server offset is available.
     */
    override val isSynchronized: Boolean
        get() = false
}
