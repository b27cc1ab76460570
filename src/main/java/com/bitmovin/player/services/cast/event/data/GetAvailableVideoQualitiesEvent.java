/*
 * A player event that carries the video qualities reported as available, stored as the array
 * passed in.
 */
package com.bitmovin.player.services.cast.event.data;

import com.bitmovin.player.api.event.data.BitmovinPlayerEvent;
import com.bitmovin.player.config.quality.VideoQuality;

public class GetAvailableVideoQualitiesEvent extends BitmovinPlayerEvent {
    private final VideoQuality[] videoQualities;

    public GetAvailableVideoQualitiesEvent(VideoQuality[] videoQualities) {
        this.videoQualities = videoQualities;
    }

    public VideoQuality[] getVideoQualities() {
        return videoQualities;
    }
}
