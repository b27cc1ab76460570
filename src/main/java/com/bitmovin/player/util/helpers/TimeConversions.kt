package com.bitmovin.player.util.helpers

/** Microseconds to seconds. */
internal fun Long.microsToSeconds(): Double = PlayerUtils.microsToSeconds(this)
