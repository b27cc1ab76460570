/*
 * Holds only the timestamp that all events share, while subclasses add their own final fields.
 */
package com.bitmovin.player.api.event.data;

/**
 * Base class of the player's events; the dispatcher stamps each one right before a listener
 * receives it.
 */
public abstract class BitmovinPlayerEvent {
    /**
     * Zero until set; the setter is public so the timestamp can be written after construction.
     */
    private long timestamp;

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
