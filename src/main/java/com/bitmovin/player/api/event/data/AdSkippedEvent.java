package com.bitmovin.player.api.event.data;

public class AdSkippedEvent extends BitmovinPlayerEvent {
    public AdSkippedEvent() {
    }
}
