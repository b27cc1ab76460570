/*
 * Immutable pairing of a cue with its start and end in microseconds, as used by CueTimeline.
 * Ordering compares start times only, so cues that share a start compare equal whatever their
 * ends.
 */
package com.bitmovin.player.subtitle.subrip;

import com.google.android.exoplayer2.text.Cue;

public class TimedCue implements Comparable<TimedCue> {
    private final Cue cue;
    private final long startTimeUs;
    private final long endTimeUs;

    public TimedCue(Cue cue, long startTimeUs, long endTimeUs) {
        this.cue =cue;
        this.startTimeUs = startTimeUs;
        this.endTimeUs = endTimeUs;
    }

    public Cue getCue() {
        return cue;
    }

    public long getEndTimeUs() {
        return endTimeUs;
    }

    public long getStartTimeUs() {
        return startTimeUs;
    }

    @Override
    public int compareTo(TimedCue timedCue) {
        return Long.compare(this.startTimeUs, timedCue.startTimeUs);
    }
}
