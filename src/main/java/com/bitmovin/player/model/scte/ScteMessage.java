/*
 * Pairs an SCTE-35 attribute's key with its value as a metadata entry whose two public fields are
 * final and fixed at construction.
 */
package com.bitmovin.player.model.scte;

import com.bitmovin.player.model.Metadata;

/**
 * One attribute of an SCTE-35 tag of an HLS playlist: its key and value (null when it has none).
 */
public class ScteMessage implements Metadata.Entry {
    public final String key;
    public final String value;

    public ScteMessage(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
