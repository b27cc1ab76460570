package com.bitmovin.player.util.helpers;

import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds timestamped events and hands them to the listener as playback position advances. Several
 * events may share one time; they are dispatched in insertion order.
 */
public class TimedEventQueue<T> {
    private long position = -1;
    private boolean paused = false;
    private TreeMap<Long, List<T>> pending = new TreeMap<>();
    private Listener<T> listener;

    public synchronized void seek(long position) {
        this.position = position;
        resume();
    }

    /**
     * Dispatches every event with time in [position, until], both ends included, then moves
     * position to until. While paused or before the first seek, position just follows until and
     * nothing is delivered. Those events are skipped, not deferred. When until is behind position
     * (playback went back without a seek), position moves back to until and nothing is delivered,
     * so the events in between fire again as playback reaches them.
     */
    public synchronized void dispatchUntil(long until) {
        if (paused || position == -1 || until < position) {
            position = until;
            return;
        }
        if (pending.isEmpty()) {
            return;
        }

        // Iterates over a copy of the range, so the view into pending is not walked while the
        // listener runs. Dispatched events stay in pending. An event at exactly the old until can
        // fire again on the next call, because that bound is included.
        NavigableMap<Long, List<T>> range = new ConcurrentSkipListMap<>(pending.subMap(position, true, until, true));

        while (!range.isEmpty()) {
            Map.Entry<Long, List<T>> eventList = range.pollFirstEntry();
            for(T sample: eventList.getValue()) {
                dispatch(eventList.getKey(), sample);
            }
        }

        // Also reached when range is empty. The early return on an empty pending map leaves
        // position unchanged.
        position = until;
    }

    public synchronized void resume() {
        this.paused = false;
    }

    public synchronized void resetPosition() {
        this.position = -1;
    }

    public synchronized void clear() {
        this.pending.clear();
    }

    /**
     * Not synchronized, unlike the other mutators. dispatch reads listener under the caller's
     * lock.
     */
    public void setListener(Listener<T> listener) {
        this.listener = listener;
    }

    private void dispatch(long time, T value) {
        if (listener == null) {
            return;
        }

        listener.onEvent(time, value);
    }

    public synchronized void pause() {
        this.paused = true;
    }

    public synchronized void add(long time, T value) {
        List<T> current = pending.get(time);
        if (current == null) {
            current = new CopyOnWriteArrayList<>();
            pending.put(time, current);
        }

        current.add(value);
    }

    public interface Listener<T> {
        void onEvent(long time, T value);
    }

}
