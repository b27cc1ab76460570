/*
 * Tracks the IMA ad lifecycle as a small state machine, NONE to AD_BREAK to AD, and emits the
 * matching player events through the service locator's emitter, if one is present. tryStartAd lets
 * player playback start an ad first. It records a pending start so that a later resolveAdStart for
 * the same ad is swallowed instead of emitting a second start event. Public state-changing methods
 * are synchronized on the instance, and startAd relies on being called only from them.
 */
package com.bitmovin.player.ads

import com.bitmovin.player.api.event.data.AdBreakFinishedEvent
import com.bitmovin.player.api.event.data.AdBreakStartedEvent
import com.bitmovin.player.api.event.data.AdClickedEvent
import com.bitmovin.player.api.event.data.AdErrorEvent
import com.bitmovin.player.api.event.data.AdFinishedEvent
import com.bitmovin.player.api.event.data.AdQuartileEvent
import com.bitmovin.player.api.event.data.AdSkippedEvent
import com.bitmovin.player.api.event.data.AdStartedEvent
import com.bitmovin.player.api.event.listener.OnAdBreakFinishedListener
import com.bitmovin.player.api.event.listener.OnAdBreakStartedListener
import com.bitmovin.player.api.event.listener.OnAdClickedListener
import com.bitmovin.player.api.event.listener.OnAdErrorListener
import com.bitmovin.player.api.event.listener.OnAdFinishedListener
import com.bitmovin.player.api.event.listener.OnAdQuartileListener
import com.bitmovin.player.api.event.listener.OnAdSkippedListener
import com.bitmovin.player.api.event.listener.OnAdStartedListener
import com.bitmovin.player.config.advertising.AdSourceType
import com.bitmovin.player.model.advertising.AdBreak
import com.bitmovin.player.model.advertising.AdQuartile
import com.bitmovin.player.services.ServiceLocator
import com.bitmovin.player.services.eventEmitter
import com.bitmovin.player.services.timeService

internal open class ImaAdsLoaderWrapper(private val serviceLocator: ServiceLocator) {
    /**
     * NONE is outside any break, AD_BREAK is inside a break between ads, and AD is while an ad is
     * playing.
     */
    private enum class AdState {
        NONE,
        AD_BREAK,
        AD,
    }

    private var state = AdState.NONE
    /**
     * tryStartAd raises this and resolveAdStart lowers it; tryFinishAd and tryAdQuartile do
     * nothing while it is zero.
     */
    private var pendingAdCount = 0

    fun onAdClicked(url: String?) {
        serviceLocator.eventEmitter()?.emit(OnAdClickedListener::class.java, AdClickedEvent(url))
    }

    @Synchronized
    fun onAdSkipped(adScheduleItem: AdScheduleItem?) {
        // Skipping returns to AD_BREAK, so the next ad may start and the break can still finish.
        state = AdState.AD_BREAK
        serviceLocator.eventEmitter()?.emit(OnAdSkippedListener::class.java, AdSkippedEvent(adScheduleItem?.ad))
    }

    @Synchronized
    fun tryStartAd(time: Double, offset: Double, adScheduleItem: AdScheduleItem?): Boolean {
        // A start is only accepted outside a break, so a caller inside a break gets false and does
        // not pause content.
        if (state != AdState.NONE) {
            return false
        }

        pendingAdCount++
        startAd(time, offset, adScheduleItem)
        return true
    }

    @Synchronized
    fun onAdError(adErrorEvent: AdErrorEvent) {
        state = AdState.AD_BREAK
        serviceLocator.eventEmitter()?.emit(OnAdErrorListener::class.java, adErrorEvent)
    }

    @Synchronized
    fun onAdBreakStarted(adBreak: AdBreak?) {
        state = AdState.AD_BREAK
        serviceLocator.eventEmitter()?.emit(OnAdBreakStartedListener::class.java, AdBreakStartedEvent(adBreak))
    }

    @Synchronized
    fun onAdBreakFinished(adBreak: AdBreak?) {
        // Prevents a second break-finished event when no break is open.
        if (state == AdState.NONE) {
            return
        }

        state = AdState.NONE
        serviceLocator.eventEmitter()?.emit(OnAdBreakFinishedListener::class.java, AdBreakFinishedEvent(adBreak))
    }

    // Consumes a pending ad start if there is one, otherwise starts the ad normally
    @Synchronized
    fun resolveAdStart(time: Double, offset: Double, adScheduleItem: AdScheduleItem?) {
        // For example, tryStartAd raises the count to 1, then resolveAdStart sees 1, drops it to 0
        // and emits nothing, so the started event is sent once.
        if (pendingAdCount > 0) {
            pendingAdCount--
            return
        }

        startAd(time, offset, adScheduleItem)
    }

    @Synchronized
    fun tryFinishAd(adScheduleItem: AdScheduleItem?): Boolean {
        if (pendingAdCount == 0) {
            return false
        }

        onAdFinished(adScheduleItem)
        return true
    }

    @Synchronized
    fun onAdFinished(adScheduleItem: AdScheduleItem?) {
        // Only an ad that is playing can finish, so a repeated finish emits nothing.
        if (state != AdState.AD) {
            return
        }

        state = AdState.AD_BREAK
        serviceLocator.eventEmitter()?.emit(OnAdFinishedListener::class.java, AdFinishedEvent(adScheduleItem?.ad))
    }

    @Synchronized
    fun tryAdQuartile(adQuartile: AdQuartile): Boolean {
        if (pendingAdCount == 0) {
            return false
        }

        onAdQuartile(adQuartile)
        return true
    }

    @Synchronized
    fun onAdQuartile(adQuartile: AdQuartile) {
        // Quartiles outside a playing ad are dropped.
        if (state != AdState.AD) {
            return
        }

        serviceLocator.eventEmitter()?.emit(OnAdQuartileListener::class.java, AdQuartileEvent(adQuartile))
    }

    private fun startAd(time: Double, offset: Double, adScheduleItem: AdScheduleItem?) {
        // Starting from NONE opens the break first, so break-started always precedes ad-started.
        if (state == AdState.NONE) {
            onAdBreakStarted(adScheduleItem?.adBreak)
        }

        state = AdState.AD

        // With a null item the state still becomes AD, but no started event is emitted.
        adScheduleItem?.let {
            val timelinePosition = adScheduleItem
                .getTimeAt(serviceLocator.timeService()?.duration ?: 0.0)
            val positionInAdBreak = it.adItem.position

            serviceLocator.eventEmitter()?.emit(
                OnAdStartedListener::class.java,
                AdStartedEvent(
                    AdSourceType.IMA,
                    null,
                    0,
                    time,
                    timelinePosition,
                    positionInAdBreak,
                    offset,
                    adScheduleItem.ad
                )
            )
        }
    }
}
