/*
 * Like TextInformationFrame, takes its id from the caller and stores description and url
 * unchanged.
 */
package com.bitmovin.player.model.id3;

/**
 * A link frame (W***, WXXX with its description).
 */
public class UrlLinkFrame extends Id3Frame {
    public final String description;
    public final String url;

    public UrlLinkFrame(String id, String description, String url) {
        super(id);
        this.description = description;
        this.url = url;
    }
}
