/*
 * A single-method callback for PictureInPictureEnterEvent, separate from the exit listener.
 */
package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.PictureInPictureEnterEvent;

public interface OnPictureInPictureEnterListener extends EventListener<PictureInPictureEnterEvent> {
    void onPictureInPictureEnter(PictureInPictureEnterEvent event);
}
