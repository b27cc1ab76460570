/*
 * Wraps a list of entries that are read by index; the list passed in is kept and not copied, so
 * later changes to it show through here.
 */
package com.bitmovin.player.model;

import java.util.List;

/**
 * Timed metadata of the stream, as one metadata event carries it: ID3 frames, event messages or
 * SCTE messages.
 */
public class Metadata {
    private final List<? extends Entry> entries;

    public Metadata(List<? extends Entry> entries) {
        this.entries = entries;
    }

    /**
     * An index out of range throws, as List.get does.
     */
    public Entry get(int index) {
        return entries.get(index);
    }

    public int length() {
        return entries.size();
    }

    /** One piece of metadata. */
    public interface Entry {
    }
}
