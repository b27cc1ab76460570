/*
 * Immutable event carrying the ad break that finished; its timestamp comes from the base class.
 */
package com.bitmovin.player.api.event.data;

import com.bitmovin.player.model.advertising.AdBreak;

public class AdBreakFinishedEvent extends BitmovinPlayerEvent {
    private final AdBreak adBreak;

    public AdBreakFinishedEvent(AdBreak adBreak) {
        this.adBreak = adBreak;
    }

    public AdBreak getAdBreak() {
        return adBreak;
    }
}
