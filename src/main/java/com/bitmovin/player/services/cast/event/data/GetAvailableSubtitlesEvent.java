/*
 * A player event that carries the subtitle tracks reported as available, stored as the array
 * passed in.
 */
package com.bitmovin.player.services.cast.event.data;

import com.bitmovin.player.api.event.data.BitmovinPlayerEvent;
import com.bitmovin.player.config.track.SubtitleTrack;

public class GetAvailableSubtitlesEvent extends BitmovinPlayerEvent {
    private final SubtitleTrack[] subtitleTracks;

    public GetAvailableSubtitlesEvent(SubtitleTrack[] subtitleTracks) {
        this.subtitleTracks = subtitleTracks;
    }

    public SubtitleTrack[] getSubtitleTracks() {
        return subtitleTracks;
    }
}
