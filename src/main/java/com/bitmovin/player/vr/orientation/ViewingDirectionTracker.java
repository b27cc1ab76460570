/*
 * Keeps one MutableViewingDirection and one movement vector; update turns the direction by the
 * movement multiplied by the elapsed time.
 */
package com.bitmovin.player.vr.orientation;

import com.bitmovin.player.config.vr.Vector3;
import com.bitmovin.player.config.vr.ViewingDirection;

/**
 * The viewing direction that the player's calls give, beneath what the providers add: it starts
 * at the source's start position, is set by setDirection and turns by the movement that
 * setPosition gives, in degrees per second (x turns the yaw, y the pitch, z the roll), at each
 * update.
 */
class ViewingDirectionTracker {
    private final MutableViewingDirection viewingDirection;
    private Vector3 movement = new Vector3(0, 0, 0);

    ViewingDirectionTracker(MutableViewingDirection startPosition) {
        // The object is kept as given, not copied, so the caller's object turns too.
        viewingDirection = startPosition;
    }

    ViewingDirection getViewingDirection() {
        return viewingDirection;
    }

    /**
     * Turns the direction by the movement over the given seconds.
     */
    void update(double seconds) {
        // Vector axes map y to pitch, z to roll and x to yaw. Example: a movement of (10, 0, 0)
        // over 0.5 s adds 5 to the yaw.
        viewingDirection.addAngles(movement.getY() * seconds, movement.getZ() * seconds, movement.getX() * seconds);
    }

    void setPosition(Vector3 movement) {
        // The vector is kept by reference until it is replaced, and it is read at every update.
        this.movement = movement;
    }

    void setDirection(ViewingDirection direction) {
        viewingDirection.copyFrom(direction);
    }
}
