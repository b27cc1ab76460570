/*
 * Extends ViewingDirection with methods that overwrite its pitch, roll and yaw fields in place, so
 * every holder of the same object sees each change.
 */
package com.bitmovin.player.vr.orientation;

import com.bitmovin.player.config.vr.ViewingDirection;

/**
 * A viewing direction that an orientation provider turns.
 */
public class MutableViewingDirection extends ViewingDirection {
    public MutableViewingDirection(double pitch, double roll, double yaw) {
        super(pitch, roll, yaw);
    }

    public void set(double pitch, double roll, double yaw) {
        this.pitch = pitch;
        this.roll = roll;
        this.yaw = yaw;
    }

    /**
     * Angles are summed without wrapping, so a yaw of 350 plus 20 gives 370; the arguments follow
     * set's order of pitch, roll, yaw.
     */
    public void addAngles(double pitch, double roll, double yaw) {
        set(this.pitch + pitch, this.roll + roll, this.yaw + yaw);
    }

    public void add(ViewingDirection direction) {
        addAngles(direction.getPitch(), direction.getRoll(), direction.getYaw());
    }

    public void copyFrom(ViewingDirection direction) {
        set(direction.getPitch(), direction.getRoll(), direction.getYaw());
    }
}
