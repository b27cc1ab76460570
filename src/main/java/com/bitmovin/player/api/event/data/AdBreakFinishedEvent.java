package com.bitmovin.player.api.event.data;

public class AdBreakFinishedEvent extends BitmovinPlayerEvent {
    public AdBreakFinishedEvent() {
    }
}
