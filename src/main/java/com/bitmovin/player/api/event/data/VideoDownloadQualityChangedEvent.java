/*
 * An immutable event pairing the previous and new VideoQuality for downloads; both references are
 * stored exactly as passed.
 */
package com.bitmovin.player.api.event.data;

import com.bitmovin.player.config.quality.VideoQuality;

public class VideoDownloadQualityChangedEvent extends BitmovinPlayerEvent {
    private final VideoQuality oldVideoQuality;
    private final VideoQuality newVideoQuality;

    /**
     * Arguments go old first, then new; both are the same type, so swapping them compiles silently
     * and reverses the meaning of the getters.
     */
    public VideoDownloadQualityChangedEvent(VideoQuality oldVideoQuality, VideoQuality newVideoQuality) {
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
