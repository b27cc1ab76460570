/*
 * Fixes the id to CTOC; children holds element ids and not frames, while subFrames holds the
 * frames nested in this entry.
 */
package com.bitmovin.player.model.id3;

/**
 * A table of contents (CTOC): its child elements and the frames inside it.
 */
public class ChapterTocFrame extends Id3Frame {
    public final String elementId;
    /**
     * isRoot and isOrdered are stored flags; nothing here acts on them.
     */
    public final boolean isRoot;
    public final boolean isOrdered;
    public final String[] children;
    public final Id3Frame[] subFrames;

    public ChapterTocFrame(String elementId, boolean isRoot, boolean isOrdered, String[] children, Id3Frame[] subFrames) {
        super("CTOC");
        this.elementId = elementId;
        this.isRoot = isRoot;
        this.isOrdered = isOrdered;
        this.children = children;
        this.subFrames = subFrames;
    }
}
