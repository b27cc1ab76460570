/*
 * Declares the listener that receives a FullscreenDisabledEvent when the player leaves fullscreen.
 */
package com.bitmovin.player.ui.event.listener;

import com.bitmovin.player.api.event.listener.EventListener;
import com.bitmovin.player.ui.event.data.FullscreenDisabledEvent;

public interface OnFullscreenDisabledListener extends EventListener<FullscreenDisabledEvent> {
    void onFullscreenDisabled(FullscreenDisabledEvent event);
}
