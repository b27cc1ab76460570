/*
 * A payload-free event whose type is its only content.
 */
package com.bitmovin.player.api.event.data;

public class StallStartedEvent extends BitmovinPlayerEvent {
    public StallStartedEvent() {
    }
}
