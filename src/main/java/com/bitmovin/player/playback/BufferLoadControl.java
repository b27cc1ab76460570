/*
 * Extends ExoPlayer's DefaultLoadControl so that buffer thresholds can be read and set in seconds,
 * converting to and from the microsecond fields the parent keeps. It also adds a switch that can
 * stop loading. While the switch is off, shouldContinueLoading answers false whatever the buffer
 * holds; while it is on, the parent's own buffer rules decide.
 */
package com.bitmovin.player.playback;

import com.bitmovin.player.util.helpers.PlayerUtils;
import com.google.android.exoplayer2.DefaultLoadControl;

/**
 * A {@link DefaultLoadControl} that allows forcefully disabling and enabling of loading.
 */
public class BufferLoadControl extends DefaultLoadControl {

    /**
     * Starts true, so loading follows the parent's rules until setLoadingEnabled(false) is called.
     */
    private boolean loadingEnabled = true;
    
    public final double getBackBufferDuration() {
        // The parent stores microseconds, so for example 30,000,000 µs is reported as 30 seconds.
        return PlayerUtils.microsToSeconds(backBufferDurationUs);
    }

    public final double getMaxBuffer() {
        return PlayerUtils.microsToSeconds(maxBufferUs);
    }

    public final void setBufferForPlaybackAfterRebuffer(double bufferForPlaybackAfterRebuffer) {
        this.bufferForPlaybackAfterRebufferUs = PlayerUtils.secondsToMicros(bufferForPlaybackAfterRebuffer);
    }

    public final void setMaxBuffer(double maxBuffer) {
        this.maxBufferUs = PlayerUtils.secondsToMicros(maxBuffer);
    }

    public final void setMinBufferAudio(double minBufferAudio) {
        this.minBufferAudioUs = PlayerUtils.secondsToMicros(minBufferAudio);
    }

    public final void setMinBufferVideo(double minBufferVideo) {
        this.minBufferVideoUs = PlayerUtils.secondsToMicros(minBufferVideo);
    }

    @Override
    public void reset(boolean resetAllocator) {
        // Only delegates, so a reset leaves loadingEnabled as it was.
        super.reset(resetAllocator);
    }

    @Override
    public boolean shouldContinueLoading(long bufferedDurationUs, float playbackSpeed) {
        // The && short-circuits, so while loading is disabled the parent's check is never
        // consulted and no further loading is requested.
        return loadingEnabled && super.shouldContinueLoading(bufferedDurationUs, playbackSpeed);
    }

    public final void setBackBufferDuration(double backBufferDuration) {
        this.backBufferDurationUs = PlayerUtils.secondsToMicros(backBufferDuration);
    }

    public final void setBufferForPlayback(double bufferForPlayback) {
        this.bufferForPlaybackUs = PlayerUtils.secondsToMicros(bufferForPlayback);
    }

    public final void setLoadingEnabled(boolean loadingEnabled) {
        this.loadingEnabled = loadingEnabled;
    }
}
