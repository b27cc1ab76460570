/*
 * Hook that takes a key message's bytes and returns the bytes to send.
 */
package com.bitmovin.player.config.drm;

/**
 * Changes a DRM licence request before it is sent.
 */
public interface PrepareMessageCallback {
    byte[] prepareMessage(byte[] keyMessage);
}
