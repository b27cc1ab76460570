/*
 * Decides for ExoPlayer when to keep loading and when to start playing, from buffer lengths in
 * seconds that other code may set at any time. shouldContinueLoading and shouldStartPlayback
 * compare ExoPlayer's buffered duration, in microseconds, with those settings converted; the
 * allocator is emptied at each prepare, stop and release.
 */
package com.bitmovin.player.exoplayer

import com.bitmovin.player.util.helpers.PlayerUtils
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.LoadControl
import com.google.android.exoplayer2.Renderer
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.ExoTrackSelection
import com.google.android.exoplayer2.upstream.Allocator
import com.google.android.exoplayer2.upstream.DefaultAllocator

/**
 * The player's load control: it loads until the forward buffer reaches its target length (in
 * seconds), starts playback once the playback buffer is filled, and keeps the backward buffer the
 * buffer settings ask for. It loads from the moment the source is prepared: ExoPlayer 2.14.2 fails
 * a player whose load control holds loading back while it buffers ("Playback stuck buffering and
 * not loading"), and a prepared player buffers at once.
 */
internal class BufferLoadControl : LoadControl {
    /**
     * trimOnReset is true, so each reset frees the allocator's memory rather than keeping it for
     * reuse.
     */
    private val allocator = DefaultAllocator(true, C.DEFAULT_BUFFER_SEGMENT_SIZE)

    /**
     * Volatile so that values written by callers are seen on ExoPlayer's playback thread.
     */
    @Volatile
    var maxBufferLength = 50.0

    @Volatile
    var minBufferLength = 50.0

    @Volatile
    var targetBufferLength = 50.0

    @Volatile
    var minPlaybackBuffer = 2.5

    @Volatile
    var maxPlaybackBuffer = 5.0

    /**
     * At 0, getBackBufferDurationUs asks ExoPlayer to keep nothing behind the position.
     */
    @Volatile
    var backwardBufferLength = 0.0

    /** Preloading (on load when it is on, and on play) asks for nothing more: loading runs from prepare. */
    fun startPreload(force: Boolean) {
    }

    /** Drops the backward buffer unless asked to keep it. */
    fun reset(retainBackBuffer: Boolean) {
        if (!retainBackBuffer) {
            backwardBufferLength = 0.0
        }
    }

    /**
     * Reports the configured target and not a measured level.
     */
    fun getForwardBufferLevel(): Double = targetBufferLength

    fun getBackwardBufferLevel(): Double = backwardBufferLength

    override fun onPrepared() {
        allocator.reset()
    }

    override fun onTracksSelected(renderers: Array<Renderer>, trackGroups: TrackGroupArray, trackSelections: Array<ExoTrackSelection>) {
    }

    override fun onStopped() {
        allocator.reset()
    }

    override fun onReleased() {
        allocator.reset()
    }

    override fun getAllocator(): Allocator = allocator

    override fun getBackBufferDurationUs(): Long = PlayerUtils.secondsToMicros(backwardBufferLength)

    /**
     * The back buffer is cut at backwardBufferLength behind the position and not widened to the
     * keyframe before it.
     */
    override fun retainBackBufferFromKeyframe(): Boolean = false

    /**
     * Loads while less than the larger of the target and the minimum is buffered: with both at 50,
     * loading stops at 50 s and resumes below it.
     */
    override fun shouldContinueLoading(playbackPositionUs: Long, bufferedDurationUs: Long, playbackSpeed: Float): Boolean =
        bufferedDurationUs < PlayerUtils.secondsToMicros(maxOf(targetBufferLength, minBufferLength))

    /**
     * Without a rebuffer this needs 2.5 s by default and after one 5 s; a target of 2 lowers both
     * to 2 s.
     */
    override fun shouldStartPlayback(bufferedDurationUs: Long, playbackSpeed: Float, rebuffering: Boolean, targetLiveOffsetUs: Long): Boolean {
        // a forward target below the playback buffer starts playback once the target is reached
        val playbackBuffer = minOf(if (rebuffering) maxPlaybackBuffer else minPlaybackBuffer, targetBufferLength)
        return bufferedDurationUs >= PlayerUtils.secondsToMicros(playbackBuffer)
    }
}
