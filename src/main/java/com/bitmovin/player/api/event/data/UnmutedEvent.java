/*
 * Carries no data; its type is the only information it delivers.
 */
package com.bitmovin.player.api.event.data;

public class UnmutedEvent extends BitmovinPlayerEvent {
    public UnmutedEvent() {
    }
}
