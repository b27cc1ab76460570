/*
 * A one-method listener for VRViewingDirectionChangeEvent, distinct from the listener for
 * VRViewingDirectionChangedEvent.
 */
package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.VRViewingDirectionChangeEvent;

public interface OnVRViewingDirectionChangeListener extends EventListener<VRViewingDirectionChangeEvent> {
    void onVRViewingDirectionChange(VRViewingDirectionChangeEvent event);
}
