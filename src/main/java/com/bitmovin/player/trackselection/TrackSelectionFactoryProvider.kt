/*
 * Exposes a JVM-named top-level function that wraps an adaptive track selection factory in
 * AdaptiveTrackSelector.
 */
@file:JvmName("TrackSelectionFactoryProvider")

package com.bitmovin.player.trackselection

import com.google.android.exoplayer2.trackselection.ExoTrackSelection

internal fun createTrackSelectionProvider(adaptiveTrackSelectionFactory: ExoTrackSelection.Factory) =
    AdaptiveTrackSelector(adaptiveTrackSelectionFactory)
