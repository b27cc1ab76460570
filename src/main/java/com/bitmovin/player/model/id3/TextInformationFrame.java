/*
 * Takes its id from the caller, so one class covers every text frame id; description and value are
 * stored as given.
 */
package com.bitmovin.player.model.id3;

/**
 * A text frame (T***, TXXX with its description).
 */
public class TextInformationFrame extends Id3Frame {
    public final String description;
    public final String value;

    public TextInformationFrame(String id, String description, String value) {
        super(id);
        this.description = description;
        this.value = value;
    }
}
