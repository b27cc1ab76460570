/*
 * A single-method callback receiving LicenseValidatedEvent, bound by its type argument.
 */
package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.LicenseValidatedEvent;

public interface OnLicenseValidatedListener extends EventListener<LicenseValidatedEvent> {
    void onLicenseValidated(LicenseValidatedEvent event);
}
