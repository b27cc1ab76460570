/*
 * A single-method callback that takes CueExitEvent instances.
 */
package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.CueExitEvent;

public interface OnCueExitListener extends EventListener<CueExitEvent> {
    void onCueExit(CueExitEvent event);
}
