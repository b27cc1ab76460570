/*
 * An immutable event that pairs the current position with the position a seek is aimed at, both
 * fixed at construction.
 */
package com.bitmovin.player.api.event.data;

public class SeekEvent extends BitmovinPlayerEvent {
    private final double position;
    private final double seekTarget;

    /**
     * Both arguments are double, so position and target swapped at a call site would still compile
     * and go unnoticed.
     */
    public SeekEvent(double position, double seekTarget) {
        this.position = position;
        this.seekTarget = seekTarget;
    }

    public double getPosition() {
        return position;
    }

    public double getSeekTarget() {
        return seekTarget;
    }
}
