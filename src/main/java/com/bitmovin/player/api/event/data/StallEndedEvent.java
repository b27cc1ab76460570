/*
 * A marker event with no payload; only its type reaches listeners.
 */
package com.bitmovin.player.api.event.data;

public class StallEndedEvent extends BitmovinPlayerEvent {
    public StallEndedEvent() {
    }
}
