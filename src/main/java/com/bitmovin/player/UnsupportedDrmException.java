/*
 * A checked exception built either from a message or from the failure that caused it.
 */
package com.bitmovin.player;

/**
 * The DRM system a source needs is not supported for offline licences.
 */
public class UnsupportedDrmException extends Exception {
    public UnsupportedDrmException(String message) {
        super(message);
    }

    public UnsupportedDrmException(Throwable cause) {
        super(cause);
    }
}
