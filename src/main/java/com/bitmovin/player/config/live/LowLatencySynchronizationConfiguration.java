/*
 * Immutable triple of rate-change threshold, seek threshold and playback rate. To change one
 * value, build a new instance and pass it to a LowLatencyConfiguration setter.
 */
package com.bitmovin.player.config.live;

/**
 * How a low-latency stream catches up or falls back: above which latency difference the rate
 * changes, above which it seeks, and the rate it plays at meanwhile.
 */
public class LowLatencySynchronizationConfiguration {
    private final double playbackRateThreshold;
    private final double seekThreshold;
    /**
     * Stored as a float, unlike the two double thresholds; a rate of 1.0 is normal speed.
     */
    private final float playbackRate;

    public LowLatencySynchronizationConfiguration(double playbackRateThreshold, double seekThreshold, float playbackRate) {
        this.playbackRateThreshold = playbackRateThreshold;
        this.seekThreshold = seekThreshold;
        this.playbackRate = playbackRate;
    }

    public double getPlaybackRateThreshold() {
        return playbackRateThreshold;
    }

    public double getSeekThreshold() {
        return seekThreshold;
    }

    public float getPlaybackRate() {
        return playbackRate;
    }
}
