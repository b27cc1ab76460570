/*
 * Reports whether casting is possible or active, and starts or stops it.
 */
package com.bitmovin.player.api;

/**
 * Casting controls of the player.
 */
public interface RemoteControlAPI {
    boolean isCastAvailable();
    boolean isCasting();
    void castStop();
    void castVideo();
}
