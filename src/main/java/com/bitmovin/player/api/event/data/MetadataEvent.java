/*
 * Immutable pair of a metadata object and its type string. The string is stored as given, with no
 * check against the types listed below.
 */
package com.bitmovin.player.api.event.data;

import com.bitmovin.player.model.Metadata;

/**
 * Timed metadata that playback reached, with its type: ID3, EMSG or SCTE.
 */
public class MetadataEvent extends BitmovinPlayerEvent {
    private final Metadata metadata;
    private final String type;

    public MetadataEvent(Metadata metadata, String type) {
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
