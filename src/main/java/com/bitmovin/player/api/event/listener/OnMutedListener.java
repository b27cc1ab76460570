/*
 * A one-method listener that receives MutedEvent.
 */
package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.MutedEvent;

public interface OnMutedListener extends EventListener<MutedEvent> {
    void onMuted(MutedEvent event);
}
