/*
 * Immutable pair of a metadata object and its type string, the same shape as MetadataEvent.
 * Listeners tell the two apart by event type.
 */
package com.bitmovin.player.api.event.data;

import com.bitmovin.player.model.Metadata;

/**
 * Metadata found in the stream before playback reaches it (SCTE tags of an HLS playlist).
 */
public class MetadataParsedEvent extends BitmovinPlayerEvent {
    private final Metadata metadata;
    private final String type;

    public MetadataParsedEvent(Metadata metadata, String type) {
        this.metadata = metadata;
        this.type = type;
    }

    public Metadata getMetadata() {
        return metadata;
    }

    public String getType() {
        return type;
    }
}
