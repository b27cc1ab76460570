/*
 * A one-method listener whose callback receives ReadyEvent.
 */
package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.ReadyEvent;

public interface OnReadyListener extends EventListener<ReadyEvent> {
    void onReady(ReadyEvent event);
}
