/*
 * An immutable event that pairs the previous subtitle track with the new one, both fixed at
 * construction.
 */
package com.bitmovin.player.api.event.data;

import com.bitmovin.player.config.track.SubtitleTrack;
import com.bitmovin.player.config.track.Track;

public class SubtitleChangedEvent extends BitmovinPlayerEvent {
    /**
     * The old track is declared only as Track, while the new one is a SubtitleTrack, so the two
     * getters return different types.
     */
    private final Track oldSubtitleTrack;
    private final SubtitleTrack newSubtitleTrack;

    /**
     * The order is old then new; both references are stored as given, with no null checks.
     */
    public SubtitleChangedEvent(Track oldSubtitleTrack, SubtitleTrack newSubtitleTrack) {
        this.oldSubtitleTrack = oldSubtitleTrack;
        this.newSubtitleTrack = newSubtitleTrack;
    }

    public Track getOldSubtitleTrack() {
        return oldSubtitleTrack;
    }

    public SubtitleTrack getNewSubtitleTrack() {
        return newSubtitleTrack;
    }
}
