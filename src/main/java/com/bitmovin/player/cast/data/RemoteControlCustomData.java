/*
 * Holds a name and a value of any type in final fields, set once by its only constructor, with no
 * accessors.
 */
package com.bitmovin.player.cast.data;

/**
 * Custom data for the cast receiver, under a name.
 */
public class RemoteControlCustomData {
    private final String name;
    private final Object data;

    public RemoteControlCustomData(String name, Object data) {
        this.name = name;
        this.data = data;
    }
}
