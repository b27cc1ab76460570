/*
 * A checked exception that keeps the underlying failure as its cause.
 */
package com.bitmovin.player;

/**
 * An offline DRM licence could not be read or used.
 */
public class OfflineDrmException extends Exception {
    public OfflineDrmException(Throwable cause) {
        super(cause);
    }
}
