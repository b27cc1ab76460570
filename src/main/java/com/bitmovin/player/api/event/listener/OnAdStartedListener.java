/*
 * A callback interface whose single method receives AdStartedEvent.
 */
package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.AdStartedEvent;

public interface OnAdStartedListener extends EventListener<AdStartedEvent> {
    void onAdStarted(AdStartedEvent event);
}
