/*
 * Wraps ExoPlayer's DefaultTrackSelector so that an app callback can steer adaptive video quality.
 * The public constructor wraps the given factory in CallbackSelectionFactory, which ExoPlayer asks
 * to build selections. That factory lets the wrapped factory build them all, then replaces each
 * multi-track video selection with a CallbackTrackSelection, which asks the factory's current
 * callback on every pick.
 */
package com.bitmovin.player.trackselection

import com.bitmovin.player.exoplayer.trackselection.callback.TrackSelectorCallback
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.TrackGroup
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.ExoTrackSelection
import com.google.android.exoplayer2.upstream.BandwidthMeter
import com.google.android.exoplayer2.util.MimeTypes

/**
 * The player's track selector: ExoPlayer's default selection, adapting between the qualities with
 * the given factory. A callback, when set, is asked on each video adaptation and may play another
 * track of the adaptation instead of the one it picked.
 */
class AdaptiveTrackSelector private constructor(private val selections: CallbackSelectionFactory) :
    DefaultTrackSelector(selections) {

    constructor(adaptiveTrackSelectionFactory: ExoTrackSelection.Factory) :
        this(CallbackSelectionFactory(adaptiveTrackSelectionFactory))

    fun setTrackSelectorCallback(callback: TrackSelectorCallback?) {
        // Takes effect on the next pick of selections that already exist, because they read the
        // callback through the factory each time; null restores the plain adaptive pick.
        selections.callback = callback
    }
}

private class CallbackSelectionFactory(private val factory: ExoTrackSelection.Factory) : ExoTrackSelection.Factory {
    @Volatile
    var callback: TrackSelectorCallback? = null

    override fun createTrackSelections(
        definitions: Array<ExoTrackSelection.Definition>,
        bandwidthMeter: BandwidthMeter,
        mediaPeriodId: MediaSource.MediaPeriodId,
        timeline: Timeline
    ): Array<ExoTrackSelection> {
        val selections = factory.createTrackSelections(definitions, bandwidthMeter, mediaPeriodId, timeline)
        for (renderer in definitions.indices) {
            val definition: ExoTrackSelection.Definition = definitions[renderer] ?: continue
            // Only groups with more than one selectable track and a video MIME type on their first
            // format are replaced; audio, text and single-track video keep the factory's
            // selection.
            if (definition.tracks.size > 1 && MimeTypes.isVideo(definition.group.getFormat(0).sampleMimeType)) {
                // Built with AdaptiveTrackSelection's default parameters, not by the wrapped
                // factory.
                selections[renderer] = CallbackTrackSelection(definition.group, definition.tracks, bandwidthMeter, renderer, this)
            }
        }
        return selections
    }
}

/**
 * An adaptive selection whose every pick goes through the callback, which may name another track
 * of the selection.
 */
private class CallbackTrackSelection(
    group: TrackGroup,
    tracks: IntArray,
    bandwidthMeter: BandwidthMeter,
    private val renderer: Int,
    private val factory: CallbackSelectionFactory
) : AdaptiveTrackSelection(group, tracks, bandwidthMeter) {
    override fun getSelectedIndex(): Int {
        val index = super.getSelectedIndex()
        val override = factory.callback?.getOverrideIndex(trackGroup, renderer, getIndexInTrackGroup(index)) ?: -1
        // The callback answers with a track-group index, so indexOf maps it back to an index in
        // this selection; a negative answer, or a track outside the selection, keeps the adaptive
        // pick. Example: with tracks [0, 2, 3] and an adaptive pick of 1 (group track 2), an
        // answer of 3 gives indexOf 2, while an answer of 1 gives -1, so 1 stays.
        return if (override >= 0 && indexOf(override) >= 0) indexOf(override) else index
    }
}
