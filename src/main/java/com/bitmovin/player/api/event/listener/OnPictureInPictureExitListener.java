/*
 * A one-method listener for PictureInPictureExitEvent, distinct from the enter listener.
 */
package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.PictureInPictureExitEvent;

public interface OnPictureInPictureExitListener extends EventListener<PictureInPictureExitEvent> {
    void onPictureInPictureExit(PictureInPictureExitEvent event);
}
