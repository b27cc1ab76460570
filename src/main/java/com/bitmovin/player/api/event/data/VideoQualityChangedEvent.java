/*
 * An immutable event pairing an old and a new VideoQuality, set once by the constructor.
 */
package com.bitmovin.player.api.event.data;

import com.bitmovin.player.config.quality.VideoQuality;

public class VideoQualityChangedEvent extends BitmovinPlayerEvent {
    private final VideoQuality oldVideoQuality;
    private final VideoQuality newVideoQuality;

    /**
     * Both parameters share one type, so a call must keep old before new; the compiler cannot
     * catch a reversed pair.
     */
    public VideoQualityChangedEvent(VideoQuality oldVideoQuality, VideoQuality newVideoQuality) {
        this.oldVideoQuality = oldVideoQuality;
        this.newVideoQuality = newVideoQuality;
    }

    public VideoQuality getOldVideoQuality() {
        return oldVideoQuality;
    }

    public VideoQuality getNewVideoQuality() {
        return newVideoQuality;
    }
}
