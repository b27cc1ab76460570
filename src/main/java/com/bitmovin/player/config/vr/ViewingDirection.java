/*
 * Holds pitch, roll and yaw with getters only. The fields are protected, so only subclasses or
 * classes in this package can change them after construction.
 */
package com.bitmovin.player.config.vr;

/**
 * Where a VR viewer looks, in degrees.
 */
public class ViewingDirection {
    protected double pitch;
    protected double roll;
    protected double yaw;

    public ViewingDirection(double pitch, double roll, double yaw) {
        this.pitch = pitch;
        this.roll = roll;
        this.yaw = yaw;
    }

    public double getPitch() {
        return pitch;
    }

    public double getRoll() {
        return roll;
    }

    public double getYaw() {
        return yaw;
    }
}
