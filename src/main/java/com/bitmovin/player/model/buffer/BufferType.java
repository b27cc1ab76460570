/*
 * BufferLevel carries one of these two values.
 */
package com.bitmovin.player.model.buffer;

/**
 * Which buffer a level is about: the media ahead of the playhead, or behind it.
 */
public enum BufferType {
    FORWARD_DURATION,
    BACKWARD_DURATION
}
