package com.bitmovin.player.exoplayer.trackselection.callback;

import com.google.android.exoplayer2.source.TrackGroup;

/**
 * Asked by the track selector for each track it picks for a renderer.
 */
public interface TrackSelectorCallback {
    /**
     * @return the index in the group of the track to select instead, or -1 to keep the original
     */
    int getOverrideIndex(TrackGroup trackGroup, int renderer, int originalIndex);
}
