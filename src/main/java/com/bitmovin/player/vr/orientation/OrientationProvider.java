/*
 * Declares a source of a viewing direction, such as the gyroscope or touch, that can be switched
 * on and off.
 */
package com.bitmovin.player.vr.orientation;

import com.bitmovin.player.config.vr.ViewingDirection;

/**
 * Gives the viewer's orientation in VR while it is enabled.
 */
public interface OrientationProvider {
    void enable();

    void disable();

    boolean isEnabled();

    ViewingDirection getViewingDirection();
}
