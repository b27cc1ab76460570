/*
 * A single-method callback for FullscreenEnterEvent, paired with a separate exit listener.
 */
package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.FullscreenEnterEvent;

public interface OnFullscreenEnterListener extends EventListener<FullscreenEnterEvent> {
    void onFullscreenEnter(FullscreenEnterEvent event);
}
