/*
 * Immutable event describing a failed ad. It holds the schedule item it belongs to, an error code
 * and message, and the ad configuration. That configuration may be an AdTagConfiguration naming
 * the requested tag and, when known, the response type.
 */
package com.bitmovin.player.api.event.data;

import com.bitmovin.player.config.advertising.AdItem;
import com.bitmovin.player.model.advertising.AdConfiguration;

public class AdErrorEvent extends BitmovinPlayerEvent {
    private final AdItem adItem;
    /**
     * Stored as given; no range is checked.
     */
    private final int code;
    private final String message;
    private final AdConfiguration adConfiguration;

    public AdErrorEvent(AdItem adItem, int code, String message, AdConfiguration adConfiguration) {
        this.adItem = adItem;
        this.code = code;
        this.message = message;
        this.adConfiguration = adConfiguration;
    }

    public AdItem getAdItem() {
        return adItem;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public AdConfiguration getAdConfiguration() {
        return adConfiguration;
    }
}
