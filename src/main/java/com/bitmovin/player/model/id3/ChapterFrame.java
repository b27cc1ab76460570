/*
 * Fixes the id to CHAP and stores a chapter's start and end times in ms, its start and end byte
 * offsets and its nested frames.
 */
package com.bitmovin.player.model.id3;

/**
 * A chapter (CHAP) with its times, byte offsets and the frames inside it.
 */
public class ChapterFrame extends Id3Frame {
    public final String chapterId;
    public final int startTimeMs;
    public final int endTimeMs;
    public final long startOffset;
    public final long endOffset;
    /**
     * Nested frames can be of any Id3Frame subclass; the array is kept as given.
     */
    public final Id3Frame[] subFrames;

    public ChapterFrame(String chapterId, int startTimeMs, int endTimeMs, long startOffset, long endOffset, Id3Frame[] subFrames) {
        super("CHAP");
        this.chapterId = chapterId;
        this.startTimeMs = startTimeMs;
        this.endTimeMs = endTimeMs;
        this.startOffset = startOffset;
        this.endOffset = endOffset;
        this.subFrames = subFrames;
    }
}
