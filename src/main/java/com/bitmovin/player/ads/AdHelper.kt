/*
 * Helpers for ad playback: they post play and pause onto a given Android Handler for both the
 * local player and the cast playback API, and read the tag of an item's selected ad source. After
 * an ad that replaces content, they move content forward by the replaced duration.
 */
package com.bitmovin.player.ads

import android.os.Handler
import com.bitmovin.player.BitmovinPlayer
import com.bitmovin.player.castplayer.CastPlaybackApi
import com.bitmovin.player.lowlatency.LowLatencyController

internal fun BitmovinPlayer.pause(handler: Handler) {
    postPause(handler)
}

internal fun BitmovinPlayer.play(handler: Handler) {
    postPlay(handler)
}

/**
 * Posting runs pause() later on the handler's thread instead of on the calling thread; the play
 * helpers below follow the same pattern.
 */
private fun BitmovinPlayer.postPause(handler: Handler) {
    handler.post {
        pause()
    }
}

private fun BitmovinPlayer.postPlay(handler: Handler) {
    handler.post {
        play()
    }
}

internal fun CastPlaybackApi.pause(handler: Handler) {
    postPause(handler)
}

internal fun CastPlaybackApi.play(handler: Handler) {
    postPlay(handler)
}

private fun CastPlaybackApi.postPause(handler: Handler) {
    handler.post {
        pause()
    }
}

private fun CastPlaybackApi.postPlay(handler: Handler) {
    handler.post {
        play()
    }
}

internal fun getTag(adScheduleItem: AdScheduleItem): String? {
    return getAdTag(adScheduleItem)
}

/**
 * sourceIndex picks one entry of the ad item's sources; an index outside the list throws instead
 * of returning null.
 */
private fun getAdTag(adScheduleItem: AdScheduleItem): String? = adScheduleItem
    .adItem
    .sources[adScheduleItem.sourceIndex]
    .tag

internal fun AdScheduleItem.handleReplaceContentDuration(timeService: LowLatencyController, playbackService: CastPlaybackApi) {
    val replaceContentDuration = adItem?.replaceContentDuration
    // A missing or non-positive duration means nothing was replaced, so the content position is
    // left as it is.
    if (replaceContentDuration == null || replaceContentDuration <= 0) {
        return
    }

    if (playbackService.isLive) {
        val duration = timeService.timeShift + replaceContentDuration
        // coerceAtMost keeps the shift at or behind the live edge, e.g. timeShift -30 plus 10
        // gives -20, but -5 plus 10 gives 5 and is clamped to 0.
        playbackService.onTimeShift(duration.coerceAtMost(0.0), false)
    } else {
        val resumeSeekTime = getTimeAt(timeService.duration) + replaceContentDuration
        // Only seeks forward: an ad scheduled at 60 s replacing 15 s resumes at 75 s, and nothing
        // happens if playback is already at or past 75 s.
        if (resumeSeekTime > timeService.currentTime) {
            playbackService.onSeek(resumeSeekTime, false)
        }
    }
}
