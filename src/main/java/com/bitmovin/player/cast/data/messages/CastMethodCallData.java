/*
 * Carries the receiver's answer to a method call: the name that selects its mapping and the event
 * built from the answer's arguments.
 */
package com.bitmovin.player.cast.data.messages;

import com.bitmovin.player.api.event.data.BitmovinPlayerEvent;

/**
 * The answer of the cast receiver to a method call: the method's name and the event carrying its
 * result.
 */
public class CastMethodCallData {
    private final String methodName;
    /**
     * Null when the method name has no entry in the method mappings.
     */
    private final BitmovinPlayerEvent args;

    public CastMethodCallData(String methodName, BitmovinPlayerEvent args) {
        this.methodName = methodName;
        this.args = args;
    }

    public String getMethodName() {
        return methodName;
    }

    public BitmovinPlayerEvent getArgs() {
        return args;
    }
}
