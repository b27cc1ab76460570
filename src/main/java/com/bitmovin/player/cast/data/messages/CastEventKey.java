/*
 * Wraps the event name string taken from the receiver's message; the name is fixed at
 * construction.
 */
package com.bitmovin.player.cast.data.messages;

/**
 * The name of an event the cast receiver reports.
 */
public class CastEventKey {
    private final String name;

    public CastEventKey(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
