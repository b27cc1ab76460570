/*
 * A payload-free event, separate from SeekEvent, which carries the seek positions.
 */
package com.bitmovin.player.api.event.data;

public class SeekedEvent extends BitmovinPlayerEvent {
    public SeekedEvent() {
    }
}
