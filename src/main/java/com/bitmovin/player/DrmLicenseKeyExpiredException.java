/*
 * A checked exception, so callers must handle it; it takes an optional message and never a cause.
 */
package com.bitmovin.player;

/**
 * The offline DRM licence of a downloaded source has expired or is not stored.
 */
public class DrmLicenseKeyExpiredException extends Exception {
    public DrmLicenseKeyExpiredException() {
        super();
    }

    public DrmLicenseKeyExpiredException(String message) {
        super(message);
    }
}
