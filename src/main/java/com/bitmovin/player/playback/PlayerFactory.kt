/*
 * Builds an ExoPlayerWrapper by passing the context, track selector, load control and adaptation
 * settings straight to its constructor, with the settings in the bandwidth meter slot.
 */
@file:JvmName("PlayerFactory")

package com.bitmovin.player.playback

import android.content.Context
import com.bitmovin.player.datasource2.AdaptationSettings
import com.bitmovin.player.trackselection.AdaptiveTrackSelector
import com.bitmovin.player.exoplayer.BufferLoadControl

internal fun create(
    context: Context,
    trackSelector: AdaptiveTrackSelector,
    loadControl: BufferLoadControl,
    bandwidthMeter: AdaptationSettings
): ExoPlayerWrapper {
    return ExoPlayerWrapper(context, trackSelector, loadControl, bandwidthMeter)
}
