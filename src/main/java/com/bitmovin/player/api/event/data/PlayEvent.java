/*
 * An immutable event holding the single playback time value handed to its constructor.
 */
package com.bitmovin.player.api.event.data;

public class PlayEvent extends BitmovinPlayerEvent {
    private final double time;

    public PlayEvent(double time) {
        this.time = time;
    }

    public double getTime() {
        return time;
    }
}
