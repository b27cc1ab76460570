/*
 * Tracks buffer lengths for local playback and pushes buffer size limits into a BufferLoadControl.
 * Once started, it listens for source load and unload, play and configuration update events, and
 * each listener does nothing unless the service is started. A configuration either switches all
 * buffers to a fixed low latency size or applies the forward duration from the buffer
 * configuration through setTargetLevel, which sets target, min and max lengths together and resets
 * the load control. Length queries combine the player's buffered positions in microseconds with
 * the time service's current time, and report zero while no source is loaded.
 */
package com.bitmovin.player.buffer

import com.bitmovin.player.api.event.data.ConfigurationUpdatedEvent
import com.bitmovin.player.api.event.data.PlayEvent
import com.bitmovin.player.api.event.data.SourceLoadedEvent
import com.bitmovin.player.api.event.data.SourceUnloadedEvent
import com.bitmovin.player.api.event.listener.OnConfigurationUpdatedListener
import com.bitmovin.player.api.event.listener.OnPlayListener
import com.bitmovin.player.api.event.listener.OnSourceLoadedListener
import com.bitmovin.player.api.event.listener.OnSourceUnloadedListener
import com.bitmovin.player.config.AdaptationConfiguration
import com.bitmovin.player.config.PlayerConfiguration
import com.bitmovin.player.config.buffer.BufferConfiguration
import com.bitmovin.player.exoplayer.BufferLoadControl
import com.bitmovin.player.playback.ExoPlayerWrapper
import com.bitmovin.player.model.MediaType
import com.bitmovin.player.model.buffer.BufferLevel
import com.bitmovin.player.model.buffer.BufferType
import com.bitmovin.player.services.LocatedService
import com.bitmovin.player.services.ServiceLocator
import com.bitmovin.player.util.helpers.microsToSeconds

internal class BufferController2(
    namespacedServiceLocator: ServiceLocator,
    private val exoPlayer: ExoPlayerWrapper,
    private val loadControl: BufferLoadControl,
) : LocatedService(BufferController::class, namespacedServiceLocator),
    BufferController {
    /**
     * Gates both preload and buffer length reporting; set when a source loads and cleared when it
     * unloads.
     */
    private var sourceLoaded = false
    /**
     * Starts true and is overwritten by the preload flag of any adaptation configuration update;
     * it is passed to startPreload when a source loads.
     */
    private var preloadEnabled = true

    private val sourceLoadedListener =
        object : OnSourceLoadedListener {
            override fun onSourceLoaded(event: SourceLoadedEvent) {
                if (!isStarted) {
                    return
                }

                sourceLoaded = true
                loadControl.startPreload(preloadEnabled)
            }
        }

    private val playListener =
        object : OnPlayListener {
            override fun onPlay(event: PlayEvent) {
                if (!isStarted) {
                    return
                }

                // Play forces a preload whenever a source is loaded, whatever preloadEnabled says.
                preload()
            }
        }

    private val sourceUnloadedListener =
        object : OnSourceUnloadedListener {
            override fun onSourceUnloaded(event: SourceUnloadedEvent) {
                if (!isStarted) {
                    return
                }

                sourceLoaded = false
            }
        }

    private val configurationUpdatedListener =
        object : OnConfigurationUpdatedListener {
            override fun onConfigurationUpdated(event: ConfigurationUpdatedEvent) {
                if (!isStarted) {
                    return
                }

                val configuration = event.configuration
                // Low latency takes precedence, so the buffer and adaptation parts of the update
                // are ignored and preloadEnabled keeps its old value.
                if (isLowLatency) {
                    applyLowLatencyBuffers()
                } else {
                    // The when yields a BufferConfiguration, possibly null, for
                    // applyBufferConfiguration; a null bufferConfiguration in a
                    // PlayerConfiguration falls back to the defaults there, while any other
                    // configuration type returns early without touching the buffers.
                    when (configuration) {
                        is PlayerConfiguration -> {
                            configuration.adaptationConfiguration?.let {
                                preloadEnabled = it.preload
                            }
                            configuration.bufferConfiguration
                        }
                        is BufferConfiguration -> configuration
                        else -> {
                            if (configuration is AdaptationConfiguration) {
                                preloadEnabled = configuration.preload
                            }

                            return
                        }
                    }.let(::applyBufferConfiguration)
                }
            }
        }

    // low latency live playback keeps all buffers at a fixed small size
    private fun applyLowLatencyBuffers() {
        loadControl.maxBufferLength = 10.0
        loadControl.minBufferLength = 10.0
        loadControl.targetBufferLength = 10.0
        loadControl.minPlaybackBuffer = 0.0
        loadControl.maxPlaybackBuffer = 0.0

        // Passing true keeps the back buffer, unlike setTargetLevel, which resets with
        // retainBackBuffer = false.
        loadControl.reset(true)
    }

    /**
     * A missing config service or configuration counts as not low latency.
     */
    private val isLowLatency: Boolean
        get() =
            configService
                ?.configuration
                ?.liveConfiguration
                ?.lowLatencyConfiguration != null

    private fun updateBuffering() {
        if (isLowLatency) {
            applyLowLatencyBuffers()
        } else {
            // A null configuration still applies the default limits in applyBufferConfiguration.
            applyBufferConfiguration(configService?.configuration?.bufferConfiguration)
        }
    }

    override val audioBufferLength: Double
        get() = getForwardBufferLength(exoPlayer.audioBufferEnd)

    override fun getLevel(
        type: BufferType,
        media: MediaType,
    ): BufferLevel = when (type) {
        BufferType.FORWARD_DURATION -> getForwardBufferLevel(media)
        BufferType.BACKWARD_DURATION -> getBackwardBufferLevel(media)
    }

    override val videoBufferLength: Double
        get() = getForwardBufferLength(exoPlayer.videoBufferEnd)

    override fun start() {
        // Limits are applied before the listeners are registered, so the load control is
        // configured before any source event is handled.
        updateBuffering()

        eventEmitter?.addEventListener(sourceLoadedListener)
        eventEmitter?.addEventListener(sourceUnloadedListener)
        eventEmitter?.addEventListener(playListener)
        eventEmitter?.addEventListener(configurationUpdatedListener)

        super.start()
    }

    override fun preload() {
        if (sourceLoaded) {
            // Does nothing while no source is loaded.
            loadControl.startPreload(force = true)
        }
    }

    override fun setTargetLevel(
        type: BufferType,
        level: Double,
    ) {
        // Negative levels are ignored for both types; zero still reaches the backward branch but
        // is rejected for the forward one.
        if (level < 0.0) {
            return
        }

        when (type) {
            BufferType.FORWARD_DURATION -> {
                if (level <= 0.0) {
                    return
                }

                // Target, max and min get the same value, so the load control aims at exactly this
                // length; the reset then drops the back buffer.
                loadControl.targetBufferLength = level
                loadControl.maxBufferLength = level
                loadControl.minBufferLength = level
                loadControl.reset(retainBackBuffer = false)
            }
            BufferType.BACKWARD_DURATION -> {
                loadControl.backwardBufferLength = level
            }
        }
    }

    override fun stop() {
        super.stop()

        eventEmitter?.removeEventListener(sourceLoadedListener)
        eventEmitter?.removeEventListener(sourceUnloadedListener)
        eventEmitter?.removeEventListener(playListener)
        eventEmitter?.removeEventListener(configurationUpdatedListener)
    }

    /**
     * Example: a buffer end of 12,500,000 µs at a current time of 10 s gives 12.5 − 10 = 2.5 s.
     * Long.MIN_VALUE marks a buffer that reaches the end of the source, so the duration is used
     * instead. A missing time service gives 0.
     */
    private fun getForwardBufferLength(bufferEndInUs: Long): Double = if (!sourceLoaded) {
        0.0
    } else {
        timeService?.let { timeService ->

            val bufferEndInS =
                when (bufferEndInUs) {
                    // buffered up to the end of the source
                    Long.MIN_VALUE -> timeService.duration
                    else -> bufferEndInUs.microsToSeconds()
                }
            bufferEndInS - timeService.currentTime
        } ?: 0.0
    }

    private fun getBackwardBufferLength(bufferStartInUs: Long): Double {
        if (!sourceLoaded) {
            return 0.0
        } else {
            return timeService?.let { timeService ->
                // buffer start is not set
                if (bufferStartInUs == Long.MIN_VALUE + 1) {
                    // Because let is inline, this return leaves getBackwardBufferLength itself,
                    // not only the lambda.
                    return 0.0
                }

                val bufferStartInS = bufferStartInUs.microsToSeconds()
                return timeService.currentTime - bufferStartInS
            } ?: 0.0
        }
    }

    private fun getForwardBufferLevel(type: MediaType): BufferLevel {
        val bufferLenghInS = when (type) {
            MediaType.VIDEO -> videoBufferLength
            MediaType.AUDIO -> audioBufferLength
        }
        // The byte level is read without a media type, so audio and video report the same byte
        // value.
        val bufferLevelInBytes = loadControl.getForwardBufferLevel()

        return BufferLevel(bufferLenghInS, bufferLevelInBytes, type, BufferType.FORWARD_DURATION)
    }

    private fun getBackwardBufferLevel(type: MediaType): BufferLevel {
        val bufferLenghInS =
            when (type) {
                MediaType.VIDEO -> getBackwardBufferLength(exoPlayer.videoBufferStart)
                MediaType.AUDIO -> getBackwardBufferLength(exoPlayer.audioBufferStart)
            }
        val bufferLevelInBytes = loadControl.getBackwardBufferLevel()

        return BufferLevel(bufferLenghInS, bufferLevelInBytes, type, BufferType.BACKWARD_DURATION)
    }

    private fun applyBufferConfiguration(config: BufferConfiguration?) {
        // Playback buffer bounds are fixed whatever the configuration says.
        loadControl.minPlaybackBuffer = 2.5
        loadControl.maxPlaybackBuffer = 5.0

        // Falls back to 50 s when there is no configuration or forward duration. Because the value
        // goes through setTargetLevel, a configured value of zero or less leaves the previous
        // forward lengths in place.
        setTargetLevel(
            BufferType.FORWARD_DURATION,
            config?.audioAndVideo?.forwardDuration ?: 50.0,
        )
    }
}
