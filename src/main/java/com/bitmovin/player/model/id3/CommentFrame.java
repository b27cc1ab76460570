/*
 * Fixes the id to COMM and stores the language, description and text as given, with no checks.
 */
package com.bitmovin.player.model.id3;

/**
 * A comment (COMM).
 */
public class CommentFrame extends Id3Frame {
    public final String language;
    public final String description;
    public final String text;

    public CommentFrame(String language, String description, String text) {
        super("COMM");
        this.language = language;
        this.description = description;
        this.text = text;
    }
}
