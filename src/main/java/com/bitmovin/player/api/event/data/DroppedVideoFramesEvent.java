/*
 * Immutable event holding how many video frames were dropped and the playback time at which this
 * was reported.
 */
package com.bitmovin.player.api.event.data;

public class DroppedVideoFramesEvent extends BitmovinPlayerEvent {
    private final int droppedFrames;
    private final double time;

    public DroppedVideoFramesEvent(int droppedFrames, double time) {
        this.droppedFrames = droppedFrames;
        this.time = time;
    }

    public int getDroppedFrames() {
        return droppedFrames;
    }

    public double getTime() {
        return time;
    }
}
