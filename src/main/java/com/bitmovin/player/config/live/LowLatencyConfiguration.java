/*
 * Holds the low-latency target plus two rate settings, one for catching up and one for falling
 * back. Both start with the same thresholds and differ only in rate. The catch-up rate of 1.2
 * plays faster than normal to close the gap, and the fallback rate of 0.95 plays slower. Only the
 * target latency is parcelled.
 */
package com.bitmovin.player.config.live;

import android.os.Parcel;

import com.bitmovin.player.config.Configuration;

/**
 * Low-latency live playback: the latency to keep (seconds), and how to catch up when behind it
 * or fall back when ahead of it.
 */
public class LowLatencyConfiguration extends Configuration {
    private double targetLatency;
    private LowLatencySynchronizationConfiguration catchupConfiguration;
    private LowLatencySynchronizationConfiguration fallbackConfiguration;

    /**
     * Defaults the target latency to 5 seconds.
     */
    public LowLatencyConfiguration() {
        this(5);
    }

    public LowLatencyConfiguration(double targetLatency) {
        this.targetLatency = targetLatency;
        // The rate-change threshold is 0.075 and the seek threshold is 5, with playback at 1.2
        // times normal speed. The fallback below uses the same thresholds at 0.95.
        this.catchupConfiguration = new LowLatencySynchronizationConfiguration(0.075, 5, 1.2f);
        this.fallbackConfiguration = new LowLatencySynchronizationConfiguration(0.075, 5, 0.95f);
    }

    public double getTargetLatency() {
        return targetLatency;
    }

    public void setTargetLatency(double targetLatency) {
        this.targetLatency = targetLatency;
    }

    public LowLatencySynchronizationConfiguration getCatchupConfiguration() {
        return catchupConfiguration;
    }

    public void setCatchupConfiguration(LowLatencySynchronizationConfiguration catchupConfiguration) {
        this.catchupConfiguration = catchupConfiguration;
    }

    public LowLatencySynchronizationConfiguration getFallbackConfiguration() {
        return fallbackConfiguration;
    }

    public void setFallbackConfiguration(LowLatencySynchronizationConfiguration fallbackConfiguration) {
        this.fallbackConfiguration = fallbackConfiguration;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(targetLatency);
    }
}
