/*
 * Exposes the availabilityTimeOffset recorded for a segment base, in microseconds.
 */
package com.bitmovin.player.dash.segments.offset;

public interface AvailabilityOffsetProvider {
    long getAvailabilityOffsetUs();
}
