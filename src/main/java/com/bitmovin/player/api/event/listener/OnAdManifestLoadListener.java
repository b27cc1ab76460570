/*
 * A one-method listener for AdManifestLoadEvent, separate from the AdManifestLoadedEvent listener.
 */
package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.AdManifestLoadEvent;

public interface OnAdManifestLoadListener extends EventListener<AdManifestLoadEvent> {
    void onAdManifestLoad(AdManifestLoadEvent event);
}
