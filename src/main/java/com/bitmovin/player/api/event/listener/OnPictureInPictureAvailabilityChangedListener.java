/*
 * A one-method listener whose callback receives PictureInPictureAvailabilityChangedEvent, carrying
 * the availability flag.
 */
package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.PictureInPictureAvailabilityChangedEvent;

public interface OnPictureInPictureAvailabilityChangedListener extends EventListener<PictureInPictureAvailabilityChangedEvent> {
    void onPictureInPictureAvailabilityChanged(PictureInPictureAvailabilityChangedEvent event);
}
