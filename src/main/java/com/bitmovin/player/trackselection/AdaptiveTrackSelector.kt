package com.bitmovin.player.trackselection

import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.ExoTrackSelection

/**
 * The player's track selector: ExoPlayer's default selection, adapting between the qualities with
 * the given factory.
 */
class AdaptiveTrackSelector(adaptiveTrackSelectionFactory: ExoTrackSelection.Factory) :
    DefaultTrackSelector(adaptiveTrackSelectionFactory)
