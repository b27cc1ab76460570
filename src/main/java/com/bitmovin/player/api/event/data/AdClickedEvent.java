/*
 * Immutable event holding the click-through URL reported when an ad is clicked.
 */
package com.bitmovin.player.api.event.data;

public class AdClickedEvent extends BitmovinPlayerEvent {
    private final String clickThroughUrl;

    public AdClickedEvent(String clickThroughUrl) {
        this.clickThroughUrl = clickThroughUrl;
    }

    public String getClickThroughUrl() {
        return clickThroughUrl;
    }
}
