/*
 * Emits ad lifecycle events for progressive ads played in a separate BitmovinPlayer. emitAdStarted
 * posts break-started and ad-started and sets active. Quartiles are posted only while active.
 * emitAdFinished posts ad-finished, then break-finished, and clears active, so each started ad is
 * wrapped in its own break events. All three methods are synchronized on the instance.
 */
package com.bitmovin.player.ads

import com.bitmovin.player.BitmovinPlayer
import com.bitmovin.player.api.event.data.AdBreakFinishedEvent
import com.bitmovin.player.api.event.data.AdBreakStartedEvent
import com.bitmovin.player.api.event.data.AdFinishedEvent
import com.bitmovin.player.api.event.data.AdQuartileEvent
import com.bitmovin.player.api.event.data.AdStartedEvent
import com.bitmovin.player.api.event.listener.OnAdBreakFinishedListener
import com.bitmovin.player.api.event.listener.OnAdBreakStartedListener
import com.bitmovin.player.api.event.listener.OnAdFinishedListener
import com.bitmovin.player.api.event.listener.OnAdQuartileListener
import com.bitmovin.player.api.event.listener.OnAdStartedListener
import com.bitmovin.player.config.advertising.AdSourceType
import com.bitmovin.player.model.advertising.AdQuartile
import com.bitmovin.player.events.EventEmitter
import com.bitmovin.player.lowlatency.LowLatencyController

internal class ProgressiveAdsHandler(
    private val adPlayer: BitmovinPlayer,
    private val eventEmitter: EventEmitter,
    private val timeService: LowLatencyController
) : AdPlaybackCallback() {
    private var active: Boolean = false

    @Synchronized
    override fun onAdQuartile(adQuartile: AdQuartile) {
        // The base callback runs even when no ad is active.
        super.onAdQuartile(adQuartile)
        if (!active) {
            return
        }

        eventEmitter.postEvent(OnAdQuartileListener::class, AdQuartileEvent(adQuartile))
    }

    @Synchronized
    fun emitAdFinished(scheduledAdItem: AdScheduleItem) {
        // Ignored unless an ad was started, so a second finish call posts nothing.
        if (!active) {
            return
        }

        eventEmitter.postEvent(OnAdFinishedListener::class, AdFinishedEvent(scheduledAdItem.ad))
        eventEmitter.postEvent(OnAdBreakFinishedListener::class, AdBreakFinishedEvent(scheduledAdItem.adBreak))

        active = false
    }

    @Synchronized
    fun emitAdStarted(scheduledAdItem: AdScheduleItem) {
        // Content duration from timeService places the ad on the content timeline, while the
        // reported ad duration comes from the ad player.
        val contentDuration = timeService.duration
        val positionInAdBreak = scheduledAdItem.adItem.position

        eventEmitter.postEvent(
            OnAdBreakStartedListener::class,
            AdBreakStartedEvent(scheduledAdItem.adBreak)
        )

        eventEmitter.postEvent(
            OnAdStartedListener::class,
            AdStartedEvent(
                AdSourceType.PROGRESSIVE,
                scheduledAdItem.ad?.clickThroughUrl,
                0,
                adPlayer.duration,
                scheduledAdItem.getTimeAt(contentDuration),
                positionInAdBreak,
                0.0,
                scheduledAdItem.ad
            )
        )

        // Set only after both start events are posted, so quartiles and finish are accepted from
        // here on.
        active = true
    }
}
