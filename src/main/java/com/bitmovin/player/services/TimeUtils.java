package com.bitmovin.player.services;

import kotlin.ranges.RangesKt;

public final class TimeUtils {
    /**
     * Computes the time difference between provided timestamp (UNIX time, seconds)
     * and current time
     *
     * @param timeUntil UNIX time (seconds) to compute difference to
     * @return Difference between timeUntil and current time (seconds), 0.0 as maximum
     */
    public static double secondsUntil(double timeUntil) {
        // Clamped to at most zero. A future timeUntil yields 0.0; a timestamp 5 s in the past
        // yields -5.0.
        return RangesKt.coerceAtMost(timeUntil - System.currentTimeMillis() / 1000.0, 0.0);
    }

    /**
     * Turns a UNIX time (seconds) into the offset from now that playback can seek to.
     */
    public static double snapToPlayableTime(double time) {
        return secondsUntil(time);
    }
}
