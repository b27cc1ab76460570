/*
 * Carries no fields; unlike SourceLoadedEvent it names no source item.
 */
package com.bitmovin.player.api.event.data;

public class SourceUnloadedEvent extends BitmovinPlayerEvent {
    public SourceUnloadedEvent() {
    }
}
