/*
 * Immutable event naming the quartile of an ad that playback has passed, the same value the ad
 * player passes to onAdQuartile.
 */
package com.bitmovin.player.api.event.data;

import com.bitmovin.player.model.advertising.AdQuartile;

public class AdQuartileEvent extends BitmovinPlayerEvent {
    private final AdQuartile quartile;

    public AdQuartileEvent(AdQuartile quartile) {
        this.quartile = quartile;
    }

    public AdQuartile getQuartile() {
        return quartile;
    }
}
