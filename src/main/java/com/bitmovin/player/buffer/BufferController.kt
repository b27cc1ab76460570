/*
 * Joins the player-module and buffer API contracts into one type. It adds read-only audio and
 * video buffer lengths as doubles, plus a preload call that returns nothing.
 */
package com.bitmovin.player.buffer

import com.bitmovin.player.api.BufferApi
import com.bitmovin.player.services.PlayerModule

/**
 * The player's buffer: its levels and targets, the buffered audio and video, and preloading.
 */
interface BufferController : PlayerModule, BufferApi {
    val audioBufferLength: Double

    val videoBufferLength: Double

    fun preload()
}
