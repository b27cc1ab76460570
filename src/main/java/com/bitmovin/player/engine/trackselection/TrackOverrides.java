/*
 * Groups track override interfaces; the private constructor keeps the holder from being
 * instantiated. IndexOverrideProvider inherits getOverrideIndex and adds nothing.
 */
package com.bitmovin.player.engine.trackselection;

import com.bitmovin.player.exoplayer.trackselection.callback.TrackSelectorCallback;

/**
 * Overrides of the tracks the track selector picks.
 */
public final class TrackOverrides {
    private TrackOverrides() {
    }

    /**
     * Gives, for the track the selector picked in a group, the index of the track to play
     * instead, or -1 to keep it.
     */
    public interface IndexOverrideProvider extends TrackSelectorCallback {
    }
}
