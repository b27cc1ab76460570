/*
 * An immutable event holding one flag, fixed at construction, that says whether picture-in-picture
 * can be used.
 */
package com.bitmovin.player.api.event.data;

public class PictureInPictureAvailabilityChangedEvent extends BitmovinPlayerEvent {
    private final boolean isPictureInPictureAvailable;

    public PictureInPictureAvailabilityChangedEvent(boolean isPictureInPictureAvailable) {
        this.isPictureInPictureAvailable = isPictureInPictureAvailable;
    }

    /**
     * Returns the constructor's argument unchanged, so false means unavailable only if the creator
     * passed false for that reason.
     */
    public boolean isPictureInPictureAvailable() {
        return isPictureInPictureAvailable;
    }
}
