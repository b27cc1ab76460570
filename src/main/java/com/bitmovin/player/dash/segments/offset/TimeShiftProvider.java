/*
 * Supplies a representation's time shift in microseconds for live availability.
 */
package com.bitmovin.player.dash.segments.offset;

public interface TimeShiftProvider {
    long getTimeShiftUs();
}
