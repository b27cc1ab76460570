package com.bitmovin.player.playback.subtitle

import android.content.Context
import com.google.android.exoplayer2.DefaultRenderersFactory

/**
 * The renderers the player plays with: ExoPlayer's video, audio, text and metadata renderers.
 */
class SubtitleRenderersFactory(context: Context) : DefaultRenderersFactory(context)
