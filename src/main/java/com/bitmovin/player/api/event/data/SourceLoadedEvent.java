package com.bitmovin.player.api.event.data;

public class SourceLoadedEvent extends BitmovinPlayerEvent {
    public SourceLoadedEvent() {
    }
}
