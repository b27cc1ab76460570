/*
 * The base of the frame types; the protected constructor lets only subclasses set the frame id.
 */
package com.bitmovin.player.model.id3;

import com.bitmovin.player.model.Metadata;

/**
 * An ID3 frame of the stream's timed metadata, named by its four-letter id.
 */
public abstract class Id3Frame implements Metadata.Entry {
    public final String id;

    protected Id3Frame(String id) {
        this.id = id;
    }
}
