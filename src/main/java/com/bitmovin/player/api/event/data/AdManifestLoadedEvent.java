/*
 * Immutable event pairing an ad configuration and its break with how long the manifest took to
 * download. It is the same pair AdManifestLoadEvent holds, plus that time.
 */
package com.bitmovin.player.api.event.data;

import com.bitmovin.player.model.advertising.AdBreak;
import com.bitmovin.player.model.advertising.AdConfiguration;

public class AdManifestLoadedEvent extends BitmovinPlayerEvent {
    private final AdConfiguration adConfiguration;
    private final AdBreak adBreak;
    /**
     * A long stored as given; no unit or range is enforced here.
     */
    private final long downloadTime;

    public AdManifestLoadedEvent(AdConfiguration adConfiguration, AdBreak adBreak, long downloadTime) {
        this.adConfiguration = adConfiguration;
        this.adBreak = adBreak;
        this.downloadTime = downloadTime;
    }

    public AdConfiguration getAdConfiguration() {
        return adConfiguration;
    }

    public AdBreak getAdBreak() {
        return adBreak;
    }

    public long getDownloadTime() {
        return downloadTime;
    }
}
