/*
 * Holds no fields; receiving an instance is the whole signal.
 */
package com.bitmovin.player.api.event.data;

public class RenderFirstFrameEvent extends BitmovinPlayerEvent {
    public RenderFirstFrameEvent() {
    }
}
