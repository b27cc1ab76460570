/*
 * Holds scheduled ad items and rechecks them on every ready, time-changed and playback-finished
 * event, and whenever handleAd adds one. Each check may hand an item to the loader, the ad player
 * or both. The three listeners registered in init stay attached until release removes them and
 * empties the list.
 */
package com.bitmovin.player.ads

import com.bitmovin.player.api.event.listener.OnPlaybackFinishedListener
import com.bitmovin.player.api.event.listener.OnReadyListener
import com.bitmovin.player.api.event.listener.OnTimeChangedListener
import com.bitmovin.player.services.ServiceLocator
import com.bitmovin.player.services.eventEmitter
import com.bitmovin.player.services.timeService

/**
 * Keeps the scheduled items until the content gets to them: the loader asks for an item once
 * playback is near its position, and the player takes it once playback has reached it.
 * Positions that depend on the content ("post", percentages) are known once its duration is, so
 * nothing is handed on before that.
 */
internal class AdsSourceController(
    private val serviceLocator: ServiceLocator,
    private val adLoader: AdLoader,
    private val adPlayer: AdPlayer
) : AdScheduler {
    private val scheduled = ArrayList<AdScheduleItem>()
    /**
     * Kept as fields so that release can pass the same instances back to removeEventListener.
     */
    private val readyListener = OnReadyListener { check(currentTime()) }
    private val timeChangedListener = OnTimeChangedListener { check(it.time) }
    /**
     * Checks with the full duration as the time, so items positioned at the end can count as
     * reached once playback finishes.
     */
    private val playbackFinishedListener = OnPlaybackFinishedListener { check(duration()) }

    init {
        serviceLocator.eventEmitter()?.addEventListener(readyListener)
        serviceLocator.eventEmitter()?.addEventListener(timeChangedListener)
        serviceLocator.eventEmitter()?.addEventListener(playbackFinishedListener)
    }

    /**
     * 0.0 when no time service is registered.
     */
    private fun currentTime() = serviceLocator.timeService()?.currentTime ?: 0.0

    private fun duration() = serviceLocator.timeService()?.duration ?: 0.0

    override fun handleAd(item: AdScheduleItem) {
        scheduled.add(item)
        check(currentTime())
    }

    private fun check(time: Double) {
        val duration = duration()
        // A zero or negative duration, including the 0.0 fallback, ends the check with nothing
        // changed; items wait for a later event.
        if (duration <= 0) {
            return
        }
        // Re-sorted on each check because the comparator resolves positions against the current
        // duration, so items are handled in schedule order.
        scheduled.sortWith(AdScheduleItemTimeComparator(duration))
        // Iterates a copy because reached items are removed from scheduled inside the loop.
        for (item in scheduled.toList()) {
            // Only NOT_LOADED items are requested, so an item already being loaded is not
            // requested again on the next time update.
            if (item.state == AdItemState.NOT_LOADED && AdTimeChecks.isNearPosition(item, time, duration)) {
                adLoader.requestAd(item)
            }
            // Reached items go to the ad player whatever their load state. If an item is both near
            // and reached in one pass, it is requested and handed on in that same pass.
            if (AdTimeChecks.hasReachedPosition(item, time, duration)) {
                scheduled.remove(item)
                adPlayer.addAd(item)
            }
        }
    }

    override fun release() {
        serviceLocator.eventEmitter()?.removeEventListener(readyListener)
        serviceLocator.eventEmitter()?.removeEventListener(timeChangedListener)
        serviceLocator.eventEmitter()?.removeEventListener(playbackFinishedListener)
        scheduled.clear()
    }
}
