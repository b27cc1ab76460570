/*
 * A thin BufferApi that forwards both calls to its BitmovinPlayer; it holds no state other than
 * that player.
 */
package com.bitmovin.player;

import com.bitmovin.player.api.BufferApi;
import com.bitmovin.player.model.MediaType;
import com.bitmovin.player.model.buffer.BufferLevel;
import com.bitmovin.player.model.buffer.BufferType;

/**
 * The public player's buffer API: the player hands each call to the native or the cast player.
 */
class PlayerBuffer2 implements BufferApi {
    private final BitmovinPlayer player;

    PlayerBuffer2(BitmovinPlayer player) {
        this.player = player;
    }

    @Override
    public BufferLevel getLevel(BufferType bufferType, MediaType mediaType) {
        return player.getBufferLevel(bufferType, mediaType);
    }

    @Override
    public void setTargetLevel(BufferType bufferType, double value) {
        player.setBufferTargetLevel(bufferType, value);
    }
}
