/*
 * Gives one player's buffer levels and targets by looking up its buffer module in the service
 * locator on each call. With no module registered, reads return an unset level for the requested
 * types, and target changes are dropped without effect.
 */
package com.bitmovin.player;

import com.bitmovin.player.api.BufferApi;
import com.bitmovin.player.buffer.BufferController;
import com.bitmovin.player.model.MediaType;
import com.bitmovin.player.model.buffer.BufferLevel;
import com.bitmovin.player.model.buffer.BufferType;
import com.bitmovin.player.services.ServiceLocator;

/**
 * A player's buffer API: it hands each call to the buffer service of the player's namespace.
 */
public class PlayerBuffer implements BufferApi {
    private final ServiceLocator serviceLocator;

    public PlayerBuffer(ServiceLocator serviceLocator) {
        this.serviceLocator = serviceLocator;
    }

    @Override
    public BufferLevel getLevel(BufferType bufferType, MediaType mediaType) {
        BufferController buffer = serviceLocator.getService(BufferController.class);
        // The unset level takes the media type first and the buffer type second, the reverse of
        // getLevel's argument order.
        return buffer != null ? buffer.getLevel(bufferType, mediaType) : BufferLevel.createUnsetBufferLevel(mediaType, bufferType);
    }

    @Override
    public void setTargetLevel(BufferType bufferType, double value) {
        BufferController buffer = serviceLocator.getService(BufferController.class);
        if (buffer != null) {
            buffer.setTargetLevel(bufferType, value);
        }
    }
}
