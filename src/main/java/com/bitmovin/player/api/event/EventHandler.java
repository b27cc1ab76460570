/*
 * Listeners added here are removed by passing the same instance back, as the ad code does.
 */
package com.bitmovin.player.api.event;

import com.bitmovin.player.api.event.listener.EventListener;

/**
 * Takes the listeners of the player's events.
 */
public interface EventHandler {
    void addEventListener(EventListener listener);
    void removeEventListener(EventListener listener);
}
