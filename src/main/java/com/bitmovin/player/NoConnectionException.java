/*
 * A checked exception that carries only a message.
 */
package com.bitmovin.player;

/**
 * Thrown by the offline content manager when a download is asked for without a network connection.
 */
public class NoConnectionException extends Exception {
    public NoConnectionException(String message) {
        super(message);
    }
}
