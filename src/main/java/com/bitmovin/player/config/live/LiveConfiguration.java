/*
 * Holds the live-stream settings: a nullable edge offset in seconds, an optional low-latency block
 * and an optional list of time servers. All three are plain fields that the setters assign without
 * checks. Only the edge offset is written when the object is parcelled.
 */
package com.bitmovin.player.config.live;

import android.os.Parcel;

import com.bitmovin.player.config.Configuration;

import java.util.List;

/**
 * Live streams: how far behind the live edge playback starts (seconds, null: the stream's own),
 * low-latency playback (null: off), and the time servers the clock is synchronised with (null:
 * none).
 */
public class LiveConfiguration extends Configuration {
    /**
     * A boxed Double, so null can stand for no offset having been set.
     */
    private Double liveEdgeOffset;
    private LowLatencyConfiguration lowLatencyConfiguration;
    private List<SynchronizationConfigurationEntry> synchronization;

    public Double getLiveEdgeOffset() {
        return liveEdgeOffset;
    }

    public void setLiveEdgeOffset(Double liveEdgeOffset) {
        this.liveEdgeOffset = liveEdgeOffset;
    }

    public LowLatencyConfiguration getLowLatencyConfiguration() {
        return lowLatencyConfiguration;
    }

    public void setLowLatencyConfiguration(LowLatencyConfiguration lowLatencyConfiguration) {
        this.lowLatencyConfiguration = lowLatencyConfiguration;
    }

    public List<SynchronizationConfigurationEntry> getSynchronization() {
        return synchronization;
    }

    public void setSynchronization(List<SynchronizationConfigurationEntry> synchronization) {
        this.synchronization = synchronization;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue tags the value with its type, so a null offset is written as null.
        // writeDouble on a null Double would throw while unboxing.
        dest.writeValue(liveEdgeOffset);
    }
}
