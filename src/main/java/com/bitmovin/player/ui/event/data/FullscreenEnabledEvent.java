/*
 * Carries no data; its type alone signals that fullscreen was entered.
 */
package com.bitmovin.player.ui.event.data;

import com.bitmovin.player.api.event.data.BitmovinPlayerEvent;

public class FullscreenEnabledEvent extends BitmovinPlayerEvent {
    public FullscreenEnabledEvent() {
    }
}
