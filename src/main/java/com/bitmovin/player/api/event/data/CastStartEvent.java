/*
 * Carries no data beyond the inherited timestamp.
 */
package com.bitmovin.player.api.event.data;

public class CastStartEvent extends BitmovinPlayerEvent {
    public CastStartEvent() {
    }
}
