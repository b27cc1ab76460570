/*
 * Lets services read the renderer count and types, and attach or detach listeners, without holding
 * the player itself.
 */
package com.bitmovin.player.engine;

import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.source.MediaSourceEventListener;

/**
 * The playing engine as the track services see it: its renderers and the listeners they attach.
 */
public interface PlaybackEngine {
    int getRendererCount();

    int getRendererType(int index);

    void addTracksChangedListener(OnTracksChangedListener listener);

    void removeTracksChangedListener(OnTracksChangedListener listener);

    /**
     * Media source, analytics and track listeners are separate kinds, each with its own add and
     * remove pair.
     */
    void addMediaSourceEventListener(MediaSourceEventListener listener);

    void removeMediaSourceEventListener(MediaSourceEventListener listener);

    void addAnalyticsListener(AnalyticsListener listener);

    void removeAnalyticsListener(AnalyticsListener listener);
}
