package com.bitmovin.player.exoplayer.analytics;

import com.google.android.exoplayer2.analytics.AnalyticsListener;

/**
 * An analytics listener that ignores every callback it does not override.
 */
public interface EmptyAnalyticsListener extends AnalyticsListener {
}
