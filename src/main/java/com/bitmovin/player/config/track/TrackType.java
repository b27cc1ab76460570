/*
 * Track kinds. Track parcels these by ordinal, so their order matters.
 */
package com.bitmovin.player.config.track;

/**
 * The kind of a track.
 */
public enum TrackType {
    AUDIO,
    VIDEO,
    TEXT,
    THUMBNAIL
}
