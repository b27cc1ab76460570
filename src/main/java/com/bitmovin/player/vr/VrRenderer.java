package com.bitmovin.player.vr;

/**
 * Draws VR content.
 */
public interface VrRenderer {
}
