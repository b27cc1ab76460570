/*
 * A single-method callback typed to VRStereoChangedEvent through EventListener.
 */
package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.VRStereoChangedEvent;

public interface OnVRStereoChangedListener extends EventListener<VRStereoChangedEvent> {
    void onVRStereoChanged(VRStereoChangedEvent event);
}
