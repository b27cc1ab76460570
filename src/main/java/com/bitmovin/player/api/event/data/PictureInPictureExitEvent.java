/*
 * A payload-free event; its type alone distinguishes it from the matching enter event.
 */
package com.bitmovin.player.api.event.data;

public class PictureInPictureExitEvent extends BitmovinPlayerEvent {
    public PictureInPictureExitEvent() {
    }
}
