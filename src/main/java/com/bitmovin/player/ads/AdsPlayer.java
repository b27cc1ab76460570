package com.bitmovin.player.ads;

import android.view.ViewGroup;

import com.bitmovin.player.config.advertising.AdItem;
import com.bitmovin.player.services.PlayerModule;

/**
 * Public ad module. scheduleAd takes a configuration item, while the internal AdPlayer works on
 * schedule items.
 */
public interface AdsPlayer extends PlayerModule {
    /**
     * Schedules a given AdItem for playback
     *
     * @param ad The ad that should be played
     */
    void scheduleAd(AdItem ad);

    /**
     * Skips the current Ad
     */
    void skipAd();

    boolean isPaused();

    boolean isPlaying();

    void pause();

    void play();

    /**
     * Returns whether an ad is playing right now
     *
     * @return Whether an ad is playing or not
     */
    boolean isAd();

    /**
     * Volume is given as a percentage; the accepted range and any clamping are left to
     * implementations.
     */
    void setVolume(int percentage);

    int getVolume();

    boolean isMuted();

    void unmute();

    void mute();

    /**
     * Returns the buffer progress of the currently playing video
     *
     * @return The current buffered length of the video
     */
    double getVideoBufferLength();

    /**
     * Returns the buffer progress of the currently playing audio
     *
     * @return The current buffered length of the audio
     */
    double getAudioBufferLength();

    /**
     * Sets the AdView Group that should be used by default
     *
     * @param viewGroup The ViewGroup that should be used for rendering
     */
    void setAdViewGroup(ViewGroup viewGroup);
}
