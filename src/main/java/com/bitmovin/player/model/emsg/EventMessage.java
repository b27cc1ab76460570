/*
 * Holds an event message's fields as public finals; messageData is the caller's array, kept
 * without copying, so its bytes stay mutable.
 */
package com.bitmovin.player.model.emsg;

import com.bitmovin.player.model.Metadata;

/**
 * A DASH event message (an emsg box or an event of the manifest's event streams).
 */
public class EventMessage implements Metadata.Entry {
    public final String schemeIdUri;
    public final String value;
    public final long durationMs;
    public final long id;
    public final byte[] messageData;

    public EventMessage(String schemeIdUri, String value, long durationMs, long id, byte[] messageData) {
        this.schemeIdUri = schemeIdUri;
        this.value = value;
        this.durationMs = durationMs;
        this.id = id;
        this.messageData = messageData;
    }
}
