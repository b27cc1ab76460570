/*
 * Holds a period's adaptation sets and, for each track group, the indices into that list of the
 * sets it covers.
 */
package com.bitmovin.player.offline.download.dash

import com.google.android.exoplayer2.source.dash.manifest.AdaptationSet

internal data class DashTrackGroupMapping(
    val adaptationSets: List<AdaptationSet>,
    val adaptionSetIndicesPerTrackGroup: List<IntArray>
)
