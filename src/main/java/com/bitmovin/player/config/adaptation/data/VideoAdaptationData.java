/*
 * Immutable holder for the suggested quality id that is passed to onVideoAdaptation; it carries
 * nothing else.
 */
package com.bitmovin.player.config.adaptation.data;

/**
 * What a video adaptation is about: the id of the quality the player suggests.
 */
public class VideoAdaptationData {
    private final String suggested;

    public VideoAdaptationData(String suggested) {
        this.suggested = suggested;
    }

    public String getSuggested() {
        return suggested;
    }
}
