/*
 * Pulls out the first 11-character id that follows a known YouTube link marker. One precompiled
 * pattern is shared by all instances.
 */
package com.ixnorex.thinkexam.helper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Finds the video id in the YouTube links that package content carries (watch?v=, youtu.be/,
 * embed/, shorts/, live/, v/).
 */
public class YouTubeHelper {

    private static final Pattern VIDEO_ID = Pattern.compile("(?:[?&]v=|youtu\\.be/|/embed/|/shorts/|/live/|/v/)([A-Za-z0-9_-]{11})");

    /** The 11-character video id, or null when the link holds none. */
    public String extractVideoIdFromUrl(String url) {
        Matcher matcher = VIDEO_ID.matcher(url);
        return matcher.find() ? matcher.group(1) : null;
    }
}
