/*
 * Immutable event carrying the cue that stopped being active.
 */
package com.bitmovin.player.api.event.data;

import com.bitmovin.player.config.track.Cue;

public class CueExitEvent extends BitmovinPlayerEvent {
    private final Cue cue;

    public CueExitEvent(Cue cue) {
        this.cue = cue;
    }

    public Cue getCue() {
        return cue;
    }
}
