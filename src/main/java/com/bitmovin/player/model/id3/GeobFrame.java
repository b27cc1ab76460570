/*
 * Fixes the id to GEOB and stores the object's MIME type, file name, description and bytes; the
 * array is not copied.
 */
package com.bitmovin.player.model.id3;

/**
 * A general encapsulated object (GEOB).
 */
public class GeobFrame extends Id3Frame {
    public final String mimeType;
    public final String filename;
    public final String description;
    public final byte[] data;

    public GeobFrame(String mimeType, String filename, String description, byte[] data) {
        super("GEOB");
        this.mimeType = mimeType;
        this.filename = filename;
        this.description = description;
        this.data = data;
    }
}
