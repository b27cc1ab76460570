package com.bitmovin.player.ads;

/**
 * Receives each schedule item; implementations decide when it is loaded and played.
 */
interface AdScheduler {
    /**
     * Add the given ad to the scheduler.
     *
     * @param item the ad to process.
     */
    void handleAd(AdScheduleItem item);

    /**
     * Release all resources related to the scheduler.
     */
    void release();
}
