package com.bitmovin.player.config.live;

import android.os.Parcel;

import com.bitmovin.player.config.Configuration;

/**
 * Live streams: how far behind the live edge playback starts (seconds, null: the stream's own).
 */
public class LiveConfiguration extends Configuration {
    private Double liveEdgeOffset;

    public Double getLiveEdgeOffset() {
        return liveEdgeOffset;
    }

    public void setLiveEdgeOffset(Double liveEdgeOffset) {
        this.liveEdgeOffset = liveEdgeOffset;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(liveEdgeOffset);
    }
}
