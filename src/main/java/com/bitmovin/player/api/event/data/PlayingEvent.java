/*
 * An immutable event carrying one double time value, set once at construction.
 */
package com.bitmovin.player.api.event.data;

public class PlayingEvent extends BitmovinPlayerEvent {
    private final double time;

    public PlayingEvent(double time) {
        this.time = time;
    }

    public double getTime() {
        return time;
    }
}
