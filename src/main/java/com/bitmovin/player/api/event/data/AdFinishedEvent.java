package com.bitmovin.player.api.event.data;

public class AdFinishedEvent extends BitmovinPlayerEvent {
    public AdFinishedEvent() {
    }
}
