/*
 * Exposes playback time for a cast session through the LowLatencyController interface, using the
 * most recent PlayerState pushed by the cast receiver. The listener stores each incoming state,
 * and the time, duration and time-shift getters read that cached state. The latency and catch-up
 * or fallback members are fixed values or no-ops. start() must run before any state arrives
 * because it registers the listener, and stop() unregisters it and drops the cached state.
 */
package com.bitmovin.player.lowlatency

import com.bitmovin.player.api.event.data.CastTimeUpdatedEvent
import com.bitmovin.player.api.event.listener.OnCastTimeUpdatedListener
import com.bitmovin.player.cast.PlayerState
import com.bitmovin.player.config.live.LowLatencySynchronizationConfiguration
import com.bitmovin.player.services.LocatedService
import com.bitmovin.player.services.ServiceLocator
import com.bitmovin.player.services.cast.event.data.PlayerStateEvent
import com.bitmovin.player.services.cast.event.listener.OnPlayerStateListener
import com.bitmovin.player.lowlatency.PlayerStates.isStateChanged
import kotlin.math.abs

private val logger = PlayerStates.getLogger()

internal class CastTimeline(serviceLocator: ServiceLocator) :
    LocatedService(LowLatencyController::class.java, serviceLocator),
    LowLatencyController {
    // Latest receiver state; null before the first event and after stop(), so every getter then
    // falls back to 0.0.
    private var playerState: PlayerState? = null

    private val playerStateListener = object : OnPlayerStateListener {
        override fun onPlayerState(event: PlayerStateEvent) {
            val previousEvent = playerState
            // The check runs against the previous state before it is overwritten below, so the
            // first event compares against null.
            if (isStateChanged(event.playerState, previousEvent)) {
                eventEmitter?.emit(OnCastTimeUpdatedListener::class.java, CastTimeUpdatedEvent())
            }
            playerState = event.playerState
        }
    }

    override val currentTime: Double
        get() = playerState?.currentTime ?: 0.0

    override val duration: Double
        get() {
            // A live stream reports an unbounded duration whatever the cached state says.
            return if (playbackService?.isLive == true)
                Double.POSITIVE_INFINITY
            else
                playerState?.duration ?: 0.0
        }

    override val maxTimeShift: Double
        get() {
            val state = playerState
            val configService = configService
            return when {
                configService == null || state == null -> 0.0
                // The receiver's value is used only if time shift is enabled and its magnitude
                // exceeds minTimeShiftWindow: with a window of 20, a maxTimeShift of -30 is
                // returned and -10 gives 0.0.
                configService.playerConfiguration.playbackConfiguration?.isTimeShiftEnabled == true && abs(state.maxTimeShift) > configService.minTimeShiftWindow ->
                    state.maxTimeShift
                else -> 0.0
            }
        }

    override val timeShift: Double
        get() = playerState?.timeShift ?: 0.0

    override fun getCatchupConfiguration(): LowLatencySynchronizationConfiguration? = null

    override fun setCatchupConfiguration(fallbackConfiguration: LowLatencySynchronizationConfiguration) {
    }

    override fun getFallbackConfiguration(): LowLatencySynchronizationConfiguration? = null

    override fun setFallbackConfiguration(fallbackConfiguration: LowLatencySynchronizationConfiguration) {
    }

    override val latency: Double
        get() = 0.0

    override var targetLatency: Double
        get() = -1.0
        set(value) {
        }

    override fun start() {
        super.start()

        // Without networkService the listener is never registered and only a warning is logged, so
        // playerState stays null.
        networkService?.addEventListener(playerStateListener) ?: run {
            logger.warn("Invalid internal state: CastMessagingService not initialised.")
        }
    }

    override fun stop() {
        super.stop()

        playerState = null
        networkService?.removeEventListener(playerStateListener)
    }
}
