/*
 * Keeps listeners in a ConcurrentSkipListSet, where the comparator decides both order and
 * sameness, so two listeners it ranks equal are stored once.
 */
package com.bitmovin.player.events;

import java.util.Comparator;
import java.util.concurrent.ConcurrentSkipListSet;

/**
 * The listeners of one listener type, in the order of their comparator. Safe to change while
 * it is being iterated (a listener may remove itself while it is called).
 */
class ListenerSet<E> extends ConcurrentSkipListSet<E> {
    ListenerSet(Comparator<? super E> comparator) {
        super(comparator);
    }
}
