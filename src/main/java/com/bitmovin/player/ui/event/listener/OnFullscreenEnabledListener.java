/*
 * Declares the listener that receives a FullscreenEnabledEvent when the player enters fullscreen.
 */
package com.bitmovin.player.ui.event.listener;

import com.bitmovin.player.api.event.listener.EventListener;
import com.bitmovin.player.ui.event.data.FullscreenEnabledEvent;

public interface OnFullscreenEnabledListener extends EventListener<FullscreenEnabledEvent> {
    void onFullscreenEnabled(FullscreenEnabledEvent event);
}
