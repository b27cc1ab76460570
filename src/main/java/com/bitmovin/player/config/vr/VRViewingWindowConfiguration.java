/*
 * Immutable pitch and yaw limits, stored as given with no check that each minimum is below its
 * maximum.
 */
package com.bitmovin.player.config.vr;

/**
 * The part of a VR source a viewer may look at: the least and greatest pitch and yaw, in degrees.
 * By default the whole sphere.
 */
public class VRViewingWindowConfiguration {
    private final double minPitch;
    private final double maxPitch;
    private final double minYaw;
    private final double maxYaw;

    /**
     * VRConfiguration's default passes -90, 90, -180 and 180: the full pitch range and a full turn
     * of yaw.
     */
    public VRViewingWindowConfiguration(double minPitch, double maxPitch, double minYaw, double maxYaw) {
        this.minPitch = minPitch;
        this.maxPitch = maxPitch;
        this.minYaw = minYaw;
        this.maxYaw = maxYaw;
    }

    public double getMinPitch() {
        return minPitch;
    }

    public double getMaxPitch() {
        return maxPitch;
    }

    public double getMinYaw() {
        return minYaw;
    }

    public double getMaxYaw() {
        return maxYaw;
    }
}
