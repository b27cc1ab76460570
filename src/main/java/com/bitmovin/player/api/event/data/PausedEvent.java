/*
 * An immutable event holding one playback time value, fixed when the event is constructed.
 */
package com.bitmovin.player.api.event.data;

public class PausedEvent extends BitmovinPlayerEvent {
    private final double time;

    public PausedEvent(double time) {
        this.time = time;
    }

    /**
     * Returns the time exactly as passed to the constructor; the class offers no way to change it.
     */
    public double getTime() {
        return time;
    }
}
