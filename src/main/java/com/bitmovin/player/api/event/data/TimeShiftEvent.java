/*
 * An immutable event pairing a current position with a target position for a time shift, both set
 * once.
 */
package com.bitmovin.player.api.event.data;

public class TimeShiftEvent extends BitmovinPlayerEvent {
    private final double position;
    private final double target;

    /**
     * Both parameters are double, so the order position then target is not checked by the
     * compiler.
     */
    public TimeShiftEvent(double position, double target) {
        this.position = position;
        this.target = target;
    }

    public double getPosition() {
        return position;
    }

    public double getTarget() {
        return target;
    }
}
