/*
 * Holds a message type code and its data in final fields, both fixed when the object is built and
 * never changed.
 */
package com.bitmovin.player.cast.data;

/**
 * A message to the cast receiver: its type (1: method call, 2: custom data) and its data.
 */
public class RemoteControlMessage {
    private final int type;
    private final Object data;

    public RemoteControlMessage(int type, Object data) {
        this.type = type;
        this.data = data;
    }
}
