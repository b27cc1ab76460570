/*
 * Immutable event carrying the ad that was skipped; its timestamp comes from the base class.
 */
package com.bitmovin.player.api.event.data;

import com.bitmovin.player.model.advertising.Ad;

public class AdSkippedEvent extends BitmovinPlayerEvent {
    private final Ad ad;

    public AdSkippedEvent(Ad ad) {
        this.ad = ad;
    }

    public Ad getAd() {
        return ad;
    }
}
