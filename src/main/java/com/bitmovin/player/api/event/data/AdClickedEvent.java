package com.bitmovin.player.api.event.data;

public class AdClickedEvent extends BitmovinPlayerEvent {
    public AdClickedEvent() {
    }
}
