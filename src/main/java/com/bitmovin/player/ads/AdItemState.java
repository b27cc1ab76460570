package com.bitmovin.player.ads;

/**
 * ERROR is final for scheduling; the handler never queues or plays an item in this state.
 */
enum AdItemState {
    /**
     * Ad needs to be processed and hasnt been started yet
     */
    NOT_LOADED,
    /**
     * Ima is loading the ad tag for the ad.
     */
    LOADING,
    /**
     * Ima has finished loading the ad tag.
     */
    LOADED,
    /**
     * Ad encountered an error
     */
    ERROR,
}
