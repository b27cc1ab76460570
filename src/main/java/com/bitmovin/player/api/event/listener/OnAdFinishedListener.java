/*
 * A callback interface whose only method takes an AdFinishedEvent.
 */
package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.AdFinishedEvent;

public interface OnAdFinishedListener extends EventListener<AdFinishedEvent> {
    void onAdFinished(AdFinishedEvent event);
}
