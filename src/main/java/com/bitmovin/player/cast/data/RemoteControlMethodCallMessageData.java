/*
 * Holds a method name and its argument array in final fields; the constructor stores the array
 * reference as given and does not copy it.
 */
package com.bitmovin.player.cast.data;

/**
 * A call of a player method on the cast receiver, with its arguments.
 */
public class RemoteControlMethodCallMessageData {
    private final String method;
    private final Object[] args;

    public RemoteControlMethodCallMessageData(String method, Object[] args) {
        this.method = method;
        this.args = args;
    }
}
