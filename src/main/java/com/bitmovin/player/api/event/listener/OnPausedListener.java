/*
 * A single-method callback that takes PausedEvent.
 */
package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.PausedEvent;

public interface OnPausedListener extends EventListener<PausedEvent> {
    void onPaused(PausedEvent event);
}
