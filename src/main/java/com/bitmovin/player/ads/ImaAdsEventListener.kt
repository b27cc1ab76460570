/*
 * Connects playback callbacks from the video ad player to ImaAdsLoaderWrapper, remembering the ad
 * last reported by onAdPlayed. On play it starts that ad and pauses content only if the start was
 * accepted. On end, the next item is processed only if a finish was accepted.
 */
package com.bitmovin.player.ads

import com.bitmovin.player.BitmovinVideoAdPlayer as VideoPlayer
import com.bitmovin.player.config.media.SourceItem
import com.bitmovin.player.model.advertising.AdQuartile

internal class ImaAdsEventListener(
    private val adPlayer: ImaAdSourceHandler,
    private val bitmovinVideoAdPlayer: VideoPlayer,
    private val adEventSender: ImaAdsLoaderWrapper
) : AdPlaybackCallback(), AdPlayedListener {
    private var currentAd: AdScheduleItem? = null

    override fun onAdQuartile(adQuartile: AdQuartile) {
        adEventSender.tryAdQuartile(adQuartile)
    }

    override fun onEnded() {
        if (adEventSender.tryFinishAd(currentAd)) {
            adPlayer.processNext()
        }
    }

    override fun onPlay() {
        currentAd ?: return
        if (adEventSender.tryStartAd(bitmovinVideoAdPlayer.duration, -1.0, currentAd)) {
            adPlayer.setContentPaused()
        }
    }

    /**
     * With no current ad the source is dropped and Unit is returned.
     */
    override fun onSourceItem(sourceItem: SourceItem) = currentAd?.setSource(sourceItem) ?: Unit

    override fun onAdPlayed(adScheduleItem: AdScheduleItem?) {
        currentAd = adScheduleItem
    }
}
