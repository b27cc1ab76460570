package com.bitmovin.player.vr.orientation;

/**
 * Gives the viewer's orientation in VR.
 */
public interface OrientationProvider {
}
