/*
 * Turns a player error event into a checked exception whose message is taken from that event.
 */
package com.bitmovin.player;

import com.bitmovin.player.api.event.data.ErrorEvent;

/**
 * A failure of a player call, carrying the error event the player reports for it.
 */
public class PlayerException extends Exception {
    private final ErrorEvent error;

    public PlayerException(ErrorEvent error) {
        // A null event fails here with a NullPointerException, before any field is set.
        super(error.getMessage());
        this.error = error;
    }

    public ErrorEvent getError() {
        return error;
    }
}
