package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.BitmovinPlayerEvent;

/**
 * Marker of the player's listeners: each sub-interface has one method, on + its name without
 * "Listener" (OnReadyListener.onReady), which the dispatcher finds by that name.
 */
public interface EventListener<E extends BitmovinPlayerEvent> {
}
