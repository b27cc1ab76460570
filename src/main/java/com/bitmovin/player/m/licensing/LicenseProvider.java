/*
 * Module type under which LicenseManager is registered, exposing only the current license status.
 */
package com.bitmovin.player.m.licensing;

import com.bitmovin.player.services.PlayerModule;

public interface LicenseProvider extends PlayerModule {

    /**
     * Returns the current license status
     *
     * @return the current license status
     */
    LicenseStatus getLicenseStatus();
}
