/*
 * Turns parallel arrays of cues and time boundaries into a subtitle whose cues may overlap in
 * time. The constructor runs three steps in order. createCueList pairs each non-null cue with its
 * start and end and sorts by start. buildCueMap files every cue under each start time at which it
 * is still running. buildEventTimes collects all starts and ends in sorted order. getCues finds
 * the latest start at or before a time and filters that start's list by end time.
 */
package com.bitmovin.player.subtitle.subrip;

import android.util.LongSparseArray;

import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.Subtitle;
import com.google.android.exoplayer2.text.subrip.SubripSubtitle;
import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

// This is a reimplementation of ExoPlayer's SubripSubtitle type supporting overlapping cues
public class CueTimeline implements Subtitle {
    /**
     * Keyed by start time only; each list holds the cues starting there plus earlier cues still
     * running, e.g. A [0,10) and B [5,7) give 0 → [A] and 5 → [B, A].
     */
    private final LongSparseArray<List<TimedCue>> cueMap;
    /**
     * Two entries per cue, start and end, sorted ascending with duplicates kept; the last cue
     * contributes Long.MAX_VALUE when it is non-null.
     */
    private final long[] eventTimes;

    public CueTimeline(Cue[] cues, long[] cueTimesUs) {
        List<TimedCue> timedCues = createCueList(cues, cueTimesUs);
        cueMap = buildCueMap(timedCues);
        eventTimes = buildEventTimes(timedCues);
    }

    @Override
    public List<Cue> getCues(long timeUs) {
        // Returns the last index whose time is at or below timeUs, or -1 when timeUs precedes
        // every event or there are none.
        int idx = Util.binarySearchFloor(eventTimes, timeUs, true, false);
        if (idx == -1) {
            return Collections.emptyList();
        }

        long time = eventTimes[idx];
        List<TimedCue> timedCues = cueMap.get(time);
        // Only start times are keys, so an event time that is solely an end time finds no list.
        // Step back to the latest start at or before timeUs; its list holds every cue still running.
        while (timedCues == null && idx > 0) {
            idx--;
            time = eventTimes[idx];
            timedCues = cueMap.get(time);
        }
        if (timedCues == null || timedCues.isEmpty()) {
            return Collections.emptyList();
        }
        List<Cue> cues = new ArrayList<>();

        // With A [0,10) and B [5,7), timeUs 8 lands on event 7, steps back to start 5 and its list
        // [B, A], and only A passes the end check.
        for (TimedCue timedCue : timedCues) {
            if (timedCue.getEndTimeUs() > timeUs) {
                cues.add(timedCue.getCue());
            }
        }

        return cues;
    }

    @Override
    public long getEventTime(int i) {
        Assertions.checkArgument(i >= 0);
        Assertions.checkArgument(i < eventTimes.length);
        return eventTimes[i];
    }

    @Override
    public int getEventTimeCount() {
        return eventTimes.length;
    }

    @Override
    public int getNextEventTimeIndex(long timeUs) {
        // The strict ceiling search returns the first event after timeUs, or the array length when
        // there is none, which is reported as -1.
        int idx = Util.binarySearchCeil(eventTimes, timeUs, false, false);
        return idx >= eventTimes.length ? -1 : idx;
    }

    public CueTimeline(SubripSubtitle subripSubtitle) {
        this(subripSubtitle.cues, subripSubtitle.cueTimesUs);
    }

    /**
     * The put stores a newly created list; for an existing list it re-stores the same reference.
     */
    private static void addCue(LongSparseArray<List<TimedCue>> cues, long cueTime, TimedCue cue) {
        List<TimedCue> arQueue = cues.get(cueTime);
        if (arQueue == null) {
            arQueue = new ArrayList<>();
        }
        arQueue.add(cue);
        cues.put(cueTime, arQueue);
    }

    private static List<TimedCue> createCueList(Cue[] cues, long[] cueTimesUs) {
        List<TimedCue> timedCues = new ArrayList<>();
        if (cues.length == 0) {
            return timedCues;
        }

        // A non-empty cue array must begin with a cue and match the time array in length; empty
        // input returns before either check.
        if (cues[0] == null) {
            throw new IllegalArgumentException("A cue list is not allowed to start with a null entry");
        }

        if (cues.length != cueTimesUs.length) {
            throw new IllegalArgumentException("The cue list and the cueTimes list must have the same length");
        }

        // A non-null cue at index i runs from cueTimesUs[i] to cueTimesUs[i + 1]; for cues [A,
        // null, B, null] and times [0, 2, 5, 7] this gives A [0,2) and B [5,7).
        for (int i = 0; i < cues.length - 1; i++) {
            Cue cue = cues[i];
            if (cue != null) {
                long startTime = cueTimesUs[i];
                long endTime = cueTimesUs[i + 1];
                timedCues.add(new TimedCue(cue, startTime, endTime));
            }
        }
        Cue cue = cues[cues.length - 1];
        if (cue != null) {
            timedCues.add(new TimedCue(cue, cueTimesUs[cues.length - 1], Long.MAX_VALUE));
        }

        // Sorting compares start times only and is stable, so cues sharing a start keep their
        // input order.
        Collections.sort(timedCues);

        return timedCues;
    }

    private static LongSparseArray<List<TimedCue>> buildCueMap(List<TimedCue> sortedTimedCues) {
        LongSparseArray<List<TimedCue>> cues = new LongSparseArray<>();
        for (int i = 0; i < sortedTimedCues.size(); i++) {
            TimedCue currentCue = sortedTimedCues.get(i);
            long currentCueStartTime = currentCue.getStartTimeUs();
            addCue(cues, currentCueStartTime, currentCue);

            // When the start changes, cues from the previous start's list that end after the new
            // start are copied forward, and that list already carries its own predecessors.
            if (i != 0 && sortedTimedCues.get(i - 1).getStartTimeUs() != currentCueStartTime) {
                TimedCue lastCue = sortedTimedCues.get(i - 1);
                for (TimedCue cue : cues.get(lastCue.getStartTimeUs())) {
                    if (cue.getEndTimeUs() > currentCueStartTime) {
                        addCue(cues, currentCueStartTime, cue);
                    }
                }
            }
        }

        return cues;
    }

    private static long[] buildEventTimes(List<TimedCue> sortedTimedCues) {
        long[] eventTimes = new long[2 * sortedTimedCues.size()];

        for (int i = 0; i < sortedTimedCues.size(); i++) {
            eventTimes[2 * i] = sortedTimedCues.get(i).getStartTimeUs();
            eventTimes[2 * i + 1] = sortedTimedCues.get(i).getEndTimeUs();
        }

        Arrays.sort(eventTimes);

        return eventTimes;
    }
}
