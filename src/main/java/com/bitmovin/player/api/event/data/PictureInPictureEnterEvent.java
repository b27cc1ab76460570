/*
 * Carries no data; listeners learn what happened from the event type alone.
 */
package com.bitmovin.player.api.event.data;

public class PictureInPictureEnterEvent extends BitmovinPlayerEvent {
    public PictureInPictureEnterEvent() {
    }
}
