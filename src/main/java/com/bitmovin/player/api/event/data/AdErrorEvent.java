package com.bitmovin.player.api.event.data;

public class AdErrorEvent extends BitmovinPlayerEvent {
    public AdErrorEvent() {
    }
}
