/*
 * Buffers events paired with the listener interface they target, so they can be posted later in
 * one batch through an EventEmitter. Callers add entries with enqueue at the tail or with
 * enqueueFirst at the head. dispatchPending then drains the deque from the head and forwards each
 * pair to postEventToJavaClass. The deque is the only state shared between the code that adds
 * events and the dispatcher.
 */
package com.bitmovin.player.events;

import com.bitmovin.player.api.event.data.BitmovinPlayerEvent;
import com.bitmovin.player.api.event.listener.EventListener;

import java.util.Deque;
import java.util.concurrent.LinkedBlockingDeque;

public class EventQueue {
    /**
     * A LinkedBlockingDeque lets enqueue and dispatchPending run on different threads without
     * external locking; entries leave only through dispatchPending.
     */
    private Deque<Entry> pendingEvents = new LinkedBlockingDeque<>();
    private EventEmitter dispatcher;

    /**
     * Creates a new EventQueue
     *
     * @param dispatcher The event dispatcher used to send events
     */
    public EventQueue(EventEmitter dispatcher) {
        this.dispatcher = dispatcher;
    }

    /**
     * Adds an event to the posting queue
     *
     * @param listenerType The type of EventListener to notify
     * @param event        The event to post
     * @param <U>          The type of event
     * @param <T>          The type of EventListener to notify
     */
    public <U extends BitmovinPlayerEvent, T extends EventListener<U>> void enqueue(Class<T> listenerType, U event) {
        pendingEvents.add(new Entry<>(listenerType, event));
    }

    /**
     * Adds an event to be posted first before all others
     *
     * @param listenerType The type of EventListener to notify
     * @param event        The event to post
     * @param <U>          The type of event
     * @param <T>          The type of EventListener to notify
     */
    public <U extends BitmovinPlayerEvent, T extends EventListener<U>> void enqueueFirst(Class<T> listenerType, U event) {
        // Example: after enqueue(A), enqueue(B) and enqueueFirst(C), the dispatch order is C, A,
        // B.
        pendingEvents.addFirst(new Entry<>(listenerType, event));
    }

    /**
     * Posts all pending events to their listeners in queue order
     */
    public void dispatchPending() {
        // Loops until the deque is empty, so events enqueued while this loop runs are also posted
        // before it returns.
        while (pendingEvents.peek() != null) {
            // Entry is used raw here, so the listener class and the event reach the emitter
            // without their generic link being checked.
            Entry entry = pendingEvents.poll();
            dispatcher.postEventToJavaClass(entry.getListenerClass(), entry.getEvent());
        }
    }

    /**
     * Store an event together with the respective listener type
     *
     * @param <U> The type of event
     * @param <T> The type of EventListener to notify
     */
    private static class Entry<U extends BitmovinPlayerEvent, T extends EventListener<U>> {
        private Class<T> listenerClass;
        private U event;

        public Entry(Class<T> listenerClass, U event) {
            this.listenerClass = listenerClass;
            this.event = event;
        }

        public U getEvent() {
            return event;
        }

        public Class<T> getListenerClass() {
            return listenerClass;
        }
    }
}
