/*
 * Holds no fields; its type alone distinguishes it from VRViewingDirectionChangeEvent.
 */
package com.bitmovin.player.api.event.data;

public class VRViewingDirectionChangedEvent extends BitmovinPlayerEvent {
    public VRViewingDirectionChangedEvent() {
    }
}
