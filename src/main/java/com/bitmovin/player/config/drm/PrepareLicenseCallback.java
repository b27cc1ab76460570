/*
 * Hook that takes a licence response's bytes and returns the bytes to use.
 */
package com.bitmovin.player.config.drm;

/**
 * Changes a DRM licence response before the player uses it.
 */
public interface PrepareLicenseCallback {
    byte[] prepareLicense(byte[] licenseResponse);
}
