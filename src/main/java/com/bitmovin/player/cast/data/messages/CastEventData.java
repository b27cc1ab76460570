/*
 * Immutable pair of an event key and its argument array, built by the envelope deserializer; the
 * array is empty when the event name has no mapping.
 */
package com.bitmovin.player.cast.data.messages;

/**
 * An event from the cast receiver: its name and its arguments, typed as its mapping says.
 */
public class CastEventData {
    private final CastEventKey eventKey;
    private final Object[] eventArgs;

    public CastEventData(CastEventKey eventKey, Object[] eventArgs) {
        this.eventKey = eventKey;
        this.eventArgs = eventArgs;
    }

    public CastEventKey getEventKey() {
        return eventKey;
    }

    public Object[] getEventArgs() {
        return eventArgs;
    }
}
