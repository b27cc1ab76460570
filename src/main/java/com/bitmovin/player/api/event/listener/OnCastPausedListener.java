/*
 * A single-method callback that receives each CastPausedEvent.
 */
package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.CastPausedEvent;

public interface OnCastPausedListener extends EventListener<CastPausedEvent> {
    void onCastPaused(CastPausedEvent event);
}
