/*
 * Reads the buffer level of a given buffer type for one media type, and sets a target level per
 * buffer type without a media type.
 */
package com.bitmovin.player.api;

import com.bitmovin.player.model.MediaType;
import com.bitmovin.player.model.buffer.BufferLevel;
import com.bitmovin.player.model.buffer.BufferType;

/**
 * Reads and sets the player's buffer levels.
 */
public interface BufferApi {
    BufferLevel getLevel(BufferType bufferType, MediaType mediaType);

    void setTargetLevel(BufferType bufferType, double value);
}
