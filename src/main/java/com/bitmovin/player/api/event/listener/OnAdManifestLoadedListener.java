/*
 * A single-method callback for AdManifestLoadedEvent, distinct from the AdManifestLoadEvent
 * listener.
 */
package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.AdManifestLoadedEvent;

public interface OnAdManifestLoadedListener extends EventListener<AdManifestLoadedEvent> {
    void onAdManifestLoaded(AdManifestLoadedEvent event);
}
