/*
 * An immutable event holding one SubtitleTrack reference, set once by the constructor.
 */
package com.bitmovin.player.api.event.data;

import com.bitmovin.player.config.track.SubtitleTrack;

public class SubtitleRemovedEvent extends BitmovinPlayerEvent {
    private final SubtitleTrack subtitleTrack;

    public SubtitleRemovedEvent(SubtitleTrack subtitleTrack) {
        this.subtitleTrack = subtitleTrack;
    }

    /**
     * Returns the reference exactly as stored; a null argument yields null here.
     */
    public SubtitleTrack getSubtitleTrack() {
        return subtitleTrack;
    }
}
