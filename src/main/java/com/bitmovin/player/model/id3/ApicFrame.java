/*
 * Fixes the frame id to APIC and stores the picture's type, description, MIME type and bytes; the
 * byte array is kept as given and not copied.
 */
package com.bitmovin.player.model.id3;

/**
 * An attached picture (APIC).
 */
public class ApicFrame extends Id3Frame {
    public final String mimeType;
    public final String description;
    public final int pictureType;
    public final byte[] pictureData;

    public ApicFrame(String mimeType, String description, int pictureType, byte[] pictureData) {
        super("APIC");
        this.mimeType = mimeType;
        this.description = description;
        this.pictureType = pictureType;
        this.pictureData = pictureData;
    }
}
