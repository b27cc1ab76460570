/*
 * A player event that carries a single player state, fixed at construction and only read back.
 */
package com.bitmovin.player.services.cast.event.data;

import com.bitmovin.player.api.event.data.BitmovinPlayerEvent;
import com.bitmovin.player.cast.PlayerState;

public class PlayerStateEvent extends BitmovinPlayerEvent {
    private final PlayerState playerState;

    public PlayerStateEvent(PlayerState playerState) {
        this.playerState = playerState;
    }

    public PlayerState getPlayerState() {
        return playerState;
    }
}
