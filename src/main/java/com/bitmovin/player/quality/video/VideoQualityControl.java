package com.bitmovin.player.quality.video;

import com.bitmovin.player.config.quality.VideoQuality;
import com.bitmovin.player.services.PlayerModule;

/**
 * The contract shared by the local and the cast-backed video quality selectors.
 */
public interface VideoQualityControl extends PlayerModule {

    /**
     * Indicates auto-selection of video-quality.
     */
    VideoQuality AUTO = new VideoQuality("auto", "auto", -1, null, -1.0F, -1, -1);

    /**
     * Returns the current selected video-quality, independent of current playback.
     *
     * @return the current selected  video-quality.
     */
    VideoQuality getVideoQuality();

    /**
     * Returns video-qualities that are currently available for playback.
     *
     * @return currently available video-qualities.
     */
    VideoQuality[] getAvailableVideoQualities();

    /**
     * Returns information from the video-data/quality that is currently being played. This
     * video-data/quality is different from the selected current video-quality and can be null.
     *
     * @return data from the video-quality that is currently in playback.
     */
    VideoQuality getPlaybackVideoData();

    /**
     * Select the quality to be used for playback.
     *
     * @param newVideoQualityId id of the selected video quality
     */
    void setVideoQuality(String newVideoQualityId);
}
