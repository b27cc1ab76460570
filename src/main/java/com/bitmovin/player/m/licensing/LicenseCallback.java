/*
 * Receives the single result of a license request, whether it comes from the server, a local
 * denial or a cancellation.
 */
package com.bitmovin.player.m.licensing;

public interface LicenseCallback {
    /**
     * Notifies the listener about the result of a license request.
     *
     * @param response The license response
     */
    void onLicenseResponse(LicenseResponse response);
}
