/*
 * Immutable event carrying the license data that the player accepted, with the timestamp from the
 * base class.
 */
package com.bitmovin.player.api.event.data;

import com.bitmovin.player.model.licensing.LicenseData;

public class LicenseValidatedEvent extends BitmovinPlayerEvent {
    private final LicenseData data;

    public LicenseValidatedEvent(LicenseData data) {
        this.data = data;
    }

    public LicenseData getData() {
        return data;
    }
}
