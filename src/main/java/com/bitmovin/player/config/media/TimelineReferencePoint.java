/*
 * Chooses whether a start offset counts from the timeline's start or its end.
 */
package com.bitmovin.player.config.media;

/**
 * What a start offset is measured from.
 */
public enum TimelineReferencePoint {
    START,
    END
}
