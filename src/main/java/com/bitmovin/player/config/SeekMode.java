/*
 * Four constants; PlaybackConfiguration starts with EXACT.
 */
package com.bitmovin.player.config;

/**
 * Where a seek lands: exactly, or at a sync frame near the target.
 */
public enum SeekMode {
    EXACT,
    CLOSEST_SYNC,
    PREVIOUS_SYNC,
    NEXT_SYNC
}
