/*
 * A payload-free event: it holds no fields, so its type alone says what happened.
 */
package com.bitmovin.player.api.event.data;

public class MutedEvent extends BitmovinPlayerEvent {
    public MutedEvent() {
    }
}
