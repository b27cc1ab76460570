/*
 * A one-method listener that receives UnmutedEvent.
 */
package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.UnmutedEvent;

public interface OnUnmutedListener extends EventListener<UnmutedEvent> {
    void onUnmuted(UnmutedEvent event);
}
