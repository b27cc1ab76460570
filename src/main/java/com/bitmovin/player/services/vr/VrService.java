/*
 * Declares the player module for 360° playback: switching gyroscope and touch control, switching
 * stereo, reading, setting and moving the viewing direction, and tuning how often, and after how
 * large a change, the viewing direction change event is sent.
 */
package com.bitmovin.player.services.vr;

import com.bitmovin.player.config.vr.Vector3;
import com.bitmovin.player.config.vr.ViewingDirection;
import com.bitmovin.player.services.PlayerModule;
import com.bitmovin.player.vr.orientation.OrientationProvider;

/**
 * The player's VR service: the viewing direction of a 360° source, the gyroscope and touch
 * control that turn it, and stereo.
 */
public interface VrService extends PlayerModule {
    void enableGyroscope();

    void disableGyroscope();

    boolean isGyroscopeEnabled();

    void enableTouchControl();

    void disableTouchControl();

    boolean isTouchControlEnabled();

    boolean isStereo();

    void setStereo(boolean stereo);

    ViewingDirection getViewingDirection();

    void setViewingDirection(ViewingDirection viewingDirection);

    void moveViewingDirection(Vector3 translation);

    double getViewingDirectionChangeEventInterval();

    void setViewingDirectionChangeEventInterval(double interval);

    double getViewingDirectionChangeThreshold();

    void setViewingDirectionChangeThreshold(double threshold);

    /**
     * These getter and setter pairs let an app put its own OrientationProvider in place of the
     * gyroscope or touch one.
     */
    OrientationProvider getGyroscopicOrientationProvider();

    void setGyroscopicOrientationProvider(OrientationProvider orientationProvider);

    OrientationProvider getTouchOrientationProvider();

    void setTouchOrientationProvider(OrientationProvider orientationProvider);
}
