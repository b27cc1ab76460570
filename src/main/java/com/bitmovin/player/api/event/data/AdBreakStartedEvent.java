package com.bitmovin.player.api.event.data;

public class AdBreakStartedEvent extends BitmovinPlayerEvent {
    public AdBreakStartedEvent() {
    }
}
