/*
 * A payload-free event, separate from VRViewingDirectionChangedEvent, with which it shares no
 * type.
 */
package com.bitmovin.player.api.event.data;

public class VRViewingDirectionChangeEvent extends BitmovinPlayerEvent {
    public VRViewingDirectionChangeEvent() {
    }
}
