/*
 * Plays progressive ads through a second player, with currentAd as the single slot that gates all
 * work and the queue holding the ads waiting behind it. addAd queues an item and playNextAd fills
 * the slot by loading the item's tag as a source and playing it. The playing listener reports the
 * start, and the finished and error listeners post to the handler to end or retry the current ad.
 * After the last queued ad, finish resumes the content.
 */
package com.bitmovin.player.ads

import android.os.Handler
import com.bitmovin.player.BitmovinPlayer
import com.bitmovin.player.api.event.listener.OnErrorListener
import com.bitmovin.player.api.event.listener.OnPlaybackFinishedListener
import com.bitmovin.player.api.event.listener.OnPlayingListener
import com.bitmovin.player.castplayer.CastPlaybackApi
import com.bitmovin.player.config.media.SourceConfiguration
import com.bitmovin.player.lowlatency.LowLatencyController
import com.bitmovin.player.model.advertising.AdTagType
import java.util.ArrayDeque

/**
 * Plays the progressive ads in the ad player, one at a time: the content pauses while they play
 * and goes on (past the time an ad replaces) once they are done, except after a post-roll, which
 * leaves it ended. An ad may be skipped as soon as it plays (its start reports a skip offset of 0).
 */
internal class ProgressiveAdSourceHandler(
    private val adPlayer: BitmovinPlayer,
    private val handler: Handler,
    private val timeService: LowLatencyController,
    private val playbackService: CastPlaybackApi,
    private val adsHandler: ProgressiveAdsHandler
) : AdPlayer {
    private val queue = ArrayDeque<AdScheduleItem>()
    private var currentAd: AdScheduleItem? = null
    /**
     * Set on the first playing event of the current ad, so later playing events do not report its
     * start again; skip also waits for it.
     */
    private var started = false

    private val playingListener = OnPlayingListener { onAdPlaying() }
    /**
     * Runs on the handler and acts on whatever ad is current when the task runs, doing nothing if
     * none is.
     */
    private val finishedListener = OnPlaybackFinishedListener { handler.post { currentAd?.let(::finish) } }
    // after the item's own error listener has let the loader try its next source
    private val errorListener = OnErrorListener { handler.post { currentAd?.let(::onAdError) } }

    init {
        adPlayer.addEventListener(playingListener)
        adPlayer.addEventListener(finishedListener)
        adPlayer.addEventListener(errorListener)
    }

    override fun addAd(ad: AdScheduleItem) {
        // Items that already failed are dropped and never queued.
        if (ad.state == AdItemState.ERROR) {
            return
        }
        queue.add(ad)
        // Does nothing while another ad is current, so the new item waits in the queue.
        playNextAd()
    }

    private fun playNextAd() {
        if (currentAd != null) {
            return
        }
        // An empty queue leaves currentAd null, which finish reads to decide whether the content
        // resumes.
        val item = queue.poll() ?: return
        currentAd = item
        // Reset for each ad so that the new ad's first playing event is reported.
        started = false
        if (!isPostRoll(item)) playbackService.pause(handler)
        // The break time is the item's position resolved against the content duration as read at
        // this moment.
        item.setAdBreak(AdBreakDefinition(item, item.getTimeAt(timeService.duration), AdTagType.UNKNOWN))
        // The item's own listener is added before load so it sees failures of this load; finish
        // and onAdError remove it again.
        adPlayer.addEventListener(item.errorListener)
        // A fresh configuration whose only source is the item's tag.
        adPlayer.load(SourceConfiguration().apply { addSourceItem(getTag(item)) })
        adPlayer.play(handler)
    }

    private fun onAdPlaying() {
        val item = currentAd ?: return
        if (started) {
            return
        }
        started = true
        // The duration comes from the ad player at the first playing event, when the ad source is
        // loaded.
        item.setAd(DefaultLinearAd(duration = adPlayer.duration, skippableAfter = 0.0, mediaFileUrl = getTag(item)))
        adsHandler.emitAdStarted(item)
    }

    private fun onAdError(item: AdScheduleItem) {
        adPlayer.removeEventListener(item.errorListener)
        // An item back in LOADED state is put at the head of the queue and replayed with started
        // reset. Any other state ends the item like a normal finish.
        if (item.state == AdItemState.LOADED) {
            currentAd = null
            // addFirst puts it ahead of ads queued after it, so their order is kept.
            queue.addFirst(item)
            playNextAd()
        } else {
            finish(item)
        }
    }

    private fun finish(item: AdScheduleItem) {
        adPlayer.removeEventListener(item.errorListener)
        adsHandler.emitAdFinished(item)
        // Applied before the next ad starts or the content resumes.
        item.handleReplaceContentDuration(timeService, playbackService)
        currentAd = null
        playNextAd()
        // If playNextAd started a queued ad, currentAd is set again and the content stays paused.
        // The content resumes only when the queue was empty, and never after a post-roll.
        if (currentAd == null && !isPostRoll(item)) {
            playbackService.play(handler)
        }
    }

    // the content has ended where a post-roll plays, and stays ended through it
    private fun isPostRoll(item: AdScheduleItem) = item.getTimeAt(timeService.duration) >= timeService.duration

    /**
     * Forwarded to the ad player only while an ad is current; otherwise nothing happens.
     */
    override fun pause() {
        if (currentAd != null) {
            adPlayer.pause(handler)
        }
    }

    override fun play() {
        if (currentAd != null) {
            adPlayer.play(handler)
        }
    }

    /**
     * Also true while ads are only waiting in the queue.
     */
    override fun isAd() = currentAd != null || queue.isNotEmpty()

    override fun skip() {
        // Ignored until the ad has played. A skip goes through finish, so it emits finished,
        // applies the replaced duration and moves on like a normal end.
        currentAd?.takeIf { started }?.let(::finish)
    }

    /**
     * Drops the queued ads and the current ad without emitting finished or resuming the content.
     */
    override fun release() {
        adPlayer.removeEventListener(playingListener)
        adPlayer.removeEventListener(finishedListener)
        adPlayer.removeEventListener(errorListener)
        queue.clear()
        currentAd = null
    }
}
