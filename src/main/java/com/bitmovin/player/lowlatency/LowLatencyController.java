package com.bitmovin.player.lowlatency;

import com.bitmovin.player.config.live.LowLatencySynchronizationConfiguration;
import com.bitmovin.player.services.PlayerModule;

/**
 * Controls live latency and reports time, duration and time shift in seconds.
 */
public interface LowLatencyController extends PlayerModule {

    /**
     * Returns the catch-up configuration.
     *
     * @return the catch-up configuration
     * @see LowLatencySynchronizationConfiguration
     */
    LowLatencySynchronizationConfiguration getCatchupConfiguration();

    /**
     * Returns the current time in seconds.
     * @return the current time
     */
    double getCurrentTime();

    /**
     * Returns the duration of the media item. This is only available during VoD, during live it returns infinity.
     * @return the duration or infinity on live
     */
    double getDuration();

    /**
     * Returns the fallback configuration.
     *
     * @return the fallback configuration
     * @see LowLatencySynchronizationConfiguration
     */
    LowLatencySynchronizationConfiguration getFallbackConfiguration();

    /**
     * Returns the latency or 0 if un-used.
     *
     * @return the latency offset
     */
    double getLatency();

    /**
     * Get the maximum timeshift.
     * Return 0 if timeshift is not available.
     *
     * @return Maximum timeshift in seconds.
     */
    double getMaxTimeShift();

    /**
     * Get the target latency.
     *
     * Return the value set on the configuration or -1 if unset.
     *
     * @return the current target latency
     */
    double getTargetLatency();

    /**
     * Returns the current timeshift.
     *
     * @return the current timeshift.
     */
    double getTimeShift();

    /**
     * Sets the configuration used when catching up to the target latency.
     */
    void setCatchupConfiguration(LowLatencySynchronizationConfiguration rateConfiguration);

    /**
     * Sets the configuration used when falling back to the target latency.
     */
    void setFallbackConfiguration(LowLatencySynchronizationConfiguration rateConfiguration);

    /**
     * Set the target latency in seconds.
     *
     * @param latencyOffset Target offset in seconds.
     */
    void setTargetLatency(double latencyOffset);
}
