/*
 * A checked exception that carries only a message describing the refused action.
 */
package com.bitmovin.player;

/**
 * Thrown when an offline option entry is given an action that its state does not allow.
 */
public class IllegalOperationException extends Exception {
    public IllegalOperationException(String message) {
        super(message);
    }
}
