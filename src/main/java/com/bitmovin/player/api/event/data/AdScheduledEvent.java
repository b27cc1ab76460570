/*
 * Carries nothing beyond the inherited timestamp; the event type alone is the signal.
 */
package com.bitmovin.player.api.event.data;

public class AdScheduledEvent extends BitmovinPlayerEvent {
    public AdScheduledEvent() {
    }
}
