/*
 * Takes any id from the caller, unlike the fixed-id subclasses, and keeps the data array uncopied.
 */
package com.bitmovin.player.model.id3;

/**
 * A frame the player does not decode: its id and raw data.
 */
public class BinaryFrame extends Id3Frame {
    public final byte[] data;

    public BinaryFrame(String id, byte[] data) {
        super(id);
        this.data = data;
    }
}
