package com.bitmovin.player.ads;

/**
 * The IMA implementation plays ads one at a time and queues the rest. isAd also counts queued
 * items and pending ad breaks.
 */
interface AdPlayer {
    /**
     * Adds the given ad to the player
     *
     * @param ad The ad that should be played
     */
    void addAd(AdScheduleItem ad);

    /**
     * Pauses the current ad
     */
    void pause();

    /**
     * Resumes the current ad
     */
    void play();

    /**
     * Returns whether an ad is playing right now
     *
     * @return Whether an ad is playing or not
     */
    boolean isAd();

    /**
     * Completely removes the ad channel and its listeners.
     */
    void release();

    /**
     * Skips the currently playing ad
     */
    void skip();
}
