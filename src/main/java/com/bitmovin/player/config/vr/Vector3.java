/*
 * Holds three coordinates with getters only; the private fields are never reassigned after
 * construction.
 */
package com.bitmovin.player.config.vr;

/**
 * A direction or movement in VR space.
 */
public class Vector3 {
    private double x;
    private double y;
    private double z;

    public Vector3(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }
}
