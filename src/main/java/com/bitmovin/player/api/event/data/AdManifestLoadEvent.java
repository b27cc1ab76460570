/*
 * Immutable pair of an ad configuration and the ad break it was requested for. Unlike
 * AdManifestLoadedEvent, it carries no download time.
 */
package com.bitmovin.player.api.event.data;

import com.bitmovin.player.model.advertising.AdBreak;
import com.bitmovin.player.model.advertising.AdConfiguration;

public class AdManifestLoadEvent extends BitmovinPlayerEvent {
    private final AdConfiguration adConfiguration;
    private final AdBreak adBreak;

    public AdManifestLoadEvent(AdConfiguration adConfiguration, AdBreak adBreak) {
        this.adConfiguration = adConfiguration;
        this.adBreak = adBreak;
    }

    public AdConfiguration getAdConfiguration() {
        return adConfiguration;
    }

    public AdBreak getAdBreak() {
        return adBreak;
    }
}
