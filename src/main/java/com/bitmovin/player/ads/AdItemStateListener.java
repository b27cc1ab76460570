package com.bitmovin.player.ads;

/**
 * Listener class for IMA AdItems
 */
interface AdItemStateListener {
    /**
     * Called whenever the AdItem state changes
     *
     * @param ad    IMA Ad Item that was changed
     * @param state State of the ad
     */
    void onStateChanged(AdScheduleItem ad, AdItemState state);
}
