/*
 * Immutable event carrying the ad break that started; its timestamp comes from the base class.
 */
package com.bitmovin.player.api.event.data;

import com.bitmovin.player.model.advertising.AdBreak;

public class AdBreakStartedEvent extends BitmovinPlayerEvent {
    private final AdBreak adBreak;

    public AdBreakStartedEvent(AdBreak adBreak) {
        this.adBreak = adBreak;
    }

    public AdBreak getAdBreak() {
        return adBreak;
    }
}
