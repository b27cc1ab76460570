/*
 * An immutable event holding the SubtitleTrack passed to its constructor, stored without checks.
 */
package com.bitmovin.player.api.event.data;

import com.bitmovin.player.config.track.SubtitleTrack;

public class SubtitleAddedEvent extends BitmovinPlayerEvent {
    private final SubtitleTrack subtitleTrack;

    public SubtitleAddedEvent(SubtitleTrack subtitleTrack) {
        this.subtitleTrack = subtitleTrack;
    }

    /**
     * Returns that same reference, so a null passed in comes back as null.
     */
    public SubtitleTrack getSubtitleTrack() {
        return subtitleTrack;
    }
}
