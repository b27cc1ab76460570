package com.bitmovin.player.config.live;

import android.os.Parcel;

import com.bitmovin.player.config.Configuration;

/**
 * Live streams: how far behind the live edge playback starts (seconds, null: the stream's own),
 * and low-latency playback (null: off).
 */
public class LiveConfiguration extends Configuration {
    private Double liveEdgeOffset;
    private LowLatencyConfiguration lowLatencyConfiguration;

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

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(liveEdgeOffset);
    }
}
