/*
 * A one-method listener bound to AdSkippedEvent.
 */
package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.AdSkippedEvent;

public interface OnAdSkippedListener extends EventListener<AdSkippedEvent> {
    void onAdSkipped(AdSkippedEvent event);
}
