/*
 * Fans ad playback out over one player per source type: addAd picks the player by the item's
 * current source type, while pause, play, skip and release go to every player.
 */
package com.bitmovin.player.ads

import com.bitmovin.player.config.advertising.AdSourceType

internal class MultiAdPlayer(private val players: Map<AdSourceType, AdPlayer>) : AdPlayer {
    /**
     * True when any player reports an ad; false for an empty map.
     */
    override fun isAd(): Boolean =
        players.any { it.value.isAd }

    override fun addAd(scheduledAdItem: AdScheduleItem) {
        players[AdLoaderUtils.getAdSourceType(scheduledAdItem)]?.addAd(scheduledAdItem)
            ?: AdLoggerHolder.getLogger().error(
                "no ad player registered for ad type ${AdLoaderUtils.getAdSourceType(scheduledAdItem)}"
            )
    }

    override fun pause() {
        players.forEach { it.value.pause() }
    }

    override fun play() {
        players.forEach { it.value.play() }
    }

    override fun release() {
        players.forEach { it.value.release() }
    }

    override fun skip() {
        players.forEach { it.value.skip() }
    }
}
