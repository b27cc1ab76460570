/*
 * An immutable event holding one flag, fixed when constructed, that says whether stereo mode is
 * on.
 */
package com.bitmovin.player.api.event.data;

public class VRStereoChangedEvent extends BitmovinPlayerEvent {
    private final boolean isStereo;

    public VRStereoChangedEvent(boolean isStereo) {
        this.isStereo = isStereo;
    }

    public boolean isStereo() {
        return isStereo;
    }
}
