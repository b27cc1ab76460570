package com.bitmovin.player.quality.audio;

import com.bitmovin.player.config.quality.AudioQuality;
import com.bitmovin.player.services.PlayerModule;

/**
 * The contract shared by the local and the cast-backed audio quality selectors.
 */
public interface AudioQualityControl extends PlayerModule {

    /**
     * Indicates auto-selection of audio-quality.
     */
    AudioQuality AUTO = new AudioQuality("auto", "auto", 0, null);

    /**
     * Returns the current selected audio quality, independent of current playback.
     *
     * @return the current selected audio quality.
     */
    AudioQuality getAudioQuality();

    /**
     * Returns audio-qualities that are currently available for playback.
     *
     * @return currently available audio-qualities.
     */
    AudioQuality[] getAvailableAudioQualities();

    /**
     * Returns information from the audio-data/quality that is currently being played. This
     * audio-data/quality is different from the selected current audio-quality and can be null.
     *
     * @return data from the audio-quality that is currently in playback.
     */
    AudioQuality getPlaybackAudioData();

    /**
     * Select the quality to be used for playback.
     *
     * @param newAudioQualityId selected audio quality
     */
    void setAudioQuality(String newAudioQualityId);

    /**
     * Saves the current audio quality so that it can be restored once new qualities are available.
     */
    void saveQuality();
}
