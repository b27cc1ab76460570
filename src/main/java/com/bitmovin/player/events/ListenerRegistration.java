/*
 * Pairs an EventListener with an integer id. Equality and hashing depend on the listener alone, so
 * two registrations of the same listener under different ids count as equal, for example in a set
 * or a remove call.
 */
package com.bitmovin.player.events;

import com.bitmovin.player.api.event.listener.EventListener;

class ListenerRegistration {
    private int listenerId;
    private EventListener listener;

    public ListenerRegistration(int listenerId, EventListener listener) {
        // Rejecting null here ensures equals and hashCode can call the listener without a null
        // check.
        if(listener == null) {
            throw new IllegalArgumentException("The EventListener must not be null.");
        }

        this.listenerId = listenerId;
        this.listener = listener;
    }

    public EventListener getListener() {
        return listener;
    }

    public int getListenerId() {
        return listenerId;
    }

    @Override
    public boolean equals(Object o) {
        if(this == o) {
            return true;
        }

        if(o == null || ListenerRegistration.class != o.getClass()) {
            return false;
        }

        ListenerRegistration that = (ListenerRegistration) o;
        return listener.equals(that.listener);
    }

    @Override
    public int hashCode() {
        return listener.hashCode();
    }
}
