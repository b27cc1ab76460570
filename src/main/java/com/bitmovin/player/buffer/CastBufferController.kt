/*
 * Reports buffer levels for cast playback from the latest player state received through the
 * network service, which the listener stores while the controller is started. Forward lengths come
 * from that state and fall back to 0 until a state arrives. Backward levels are always unset, and
 * target levels are never applied. Preload is passed on as a remote "preload" method call.
 */
package com.bitmovin.player.buffer

import com.bitmovin.player.cast.PlayerState
import com.bitmovin.player.model.MediaType
import com.bitmovin.player.model.buffer.BufferLevel
import com.bitmovin.player.model.buffer.BufferType
import com.bitmovin.player.services.LocatedService
import com.bitmovin.player.services.ServiceLocator
import com.bitmovin.player.services.cast.event.listener.OnPlayerStateListener

internal class CastBufferController(namespacedServiceLocator: ServiceLocator) : LocatedService(BufferController::class, namespacedServiceLocator),
    BufferController {
    /**
     * Null until the first state arrives. setPlayerState can also replace it directly, which skips
     * the isStarted check done by the listener.
     */
    private var playerState: PlayerState? = null

    fun setPlayerState(state: PlayerState?) {
        playerState = state
    }

    private val playerStateListener =
        OnPlayerStateListener {
            if (!isStarted) {
                return@OnPlayerStateListener
            }

            setPlayerState(it.playerState)
        }

    override val audioBufferLength: Double
        get() = playerState?.audioBufferLength ?: 0.0

    override fun getLevel(
        type: BufferType,
        media: MediaType,
    ) = when (type) {
        BufferType.FORWARD_DURATION -> getForwardBufferLevel(media)
        // Backward buffer is not reported for cast, so an unset level is returned for either media
        // type.
        BufferType.BACKWARD_DURATION -> BufferLevel.createUnsetBufferLevel(media, type)
    }

    /**
     * Intentionally empty: target levels cannot be changed on a cast session.
     */
    override fun setTargetLevel(
        type: BufferType,
        level: Double,
    ) {
    }

    override val videoBufferLength: Double
        get() = playerState?.videoBufferLength ?: 0.0

    override fun start() {
        networkService?.addEventListener(playerStateListener)

        super.start()
    }

    override fun preload() {
        networkService?.callMethod("preload")
    }

    override fun stop() {
        super.stop()
        networkService?.removeEventListener(playerStateListener)
    }

    /**
     * Forward buffer level from the last reported cast player state; the level in bytes is unknown (-1).
     */
    private fun getForwardBufferLevel(type: MediaType): BufferLevel {
        val bufferLengthS = when (type) {
            MediaType.VIDEO -> videoBufferLength
            MediaType.AUDIO -> audioBufferLength
        }

        return BufferLevel(bufferLengthS, -1.0, type, BufferType.FORWARD_DURATION)
    }
}
