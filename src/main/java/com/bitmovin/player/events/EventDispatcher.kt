/*
 * Routes player events to registered listeners, keyed by the listener interface each listener
 * implements. Registering stores a prioritized entry in a per-interface ListenerSet. Posting looks
 * up that set, finds the interface's callback method by reflection once, caches it, and calls it
 * on each registration in the set's iteration order. Registration, removal and dispatch all run
 * under the dispatcher's lock, so both maps are only touched while it is held.
 */
package com.bitmovin.player.events

import android.os.Handler
import com.bitmovin.player.api.event.data.BitmovinPlayerEvent
import com.bitmovin.player.api.event.listener.EventListener
import com.bitmovin.player.services.BaseService
import java.lang.reflect.Method
import kotlin.reflect.KClass

internal class EventDispatcher(private val mainHandler: Handler) : BaseService(EventEmitter::class),
    EventEmitter {

    private val listenersByClass = HashMap<KClass<*>, ListenerSet<ListenerRegistration>>()
    /**
     * Caches the resolved callback method per listener interface, so the reflective lookup runs
     * once per interface.
     */
    private val methodsByClass = HashMap<KClass<*>, Method>()

    @Synchronized
    private fun <T : EventListener<E>, E : BitmovinPlayerEvent> dispatchEvent(
        kc: KClass<T>,
        event: E,
    ): Boolean {
        val listeners = listenersByClass[kc]
        // Removing a listener never drops its set from the map, so an empty set is treated like a
        // missing one and the call reports false.
        if (listeners == null || listeners.isEmpty()) {
            return false
        }
        for (registration in listeners) {
            // Timestamp set right before the listener receives the event
            event.timestamp = System.currentTimeMillis()
            try {
                // The method found for the first dispatched event is cached and reused for every
                // later event posted to the same interface.
                val method = methodsByClass[kc] ?: findListenerMethod(kc, event).also {
                    methodsByClass[kc] = it
                }
                method.invoke(registration.listener, event)
            } catch (e: Exception) {
                logger.debug("Could not call event method on listener")
                // The catch also receives the NoSuchMethodException from the lookup. When the
                // listener itself threw, e.cause holds its exception. Throwing it inside a posted
                // task surfaces it on the handler's thread, while this loop goes on to the
                // remaining listeners.
                mainHandler.post { throw e.cause ?: e }
            }
        }
        return true
    }

    override fun <T : EventListener<E>, E : BitmovinPlayerEvent> postEvent(listenerClass: KClass<T>, event: E) {
        return postEventToJavaClass(listenerClass.java, event)
    }

    override fun <T : EventListener<E>, E : BitmovinPlayerEvent> postEventToJavaClass(listenerClass: Class<T>, event: E) {
        val kc = listenerClass.kotlin
        // The Boolean that tells whether any listener existed is discarded here.
        dispatchEvent(kc, event)
    }

    @Synchronized
    override fun addEventListener(listener: EventListener<*>) {
        registerListener(listener, 0)
    }

    @Synchronized
    override fun removeEventListener(listener: EventListener<*>) {
        unregisterListener(listener, 0)
    }

    private fun registerListener(listener: EventListener<*>, priority: Int) {
        // The map key is the first interface the listener's class declares, so the listener
        // interface must come first. Registering and unregistering derive the key the same way.
        val javalistenerClass = listener.javaClass.interfaces[0]
        val kc = javalistenerClass.kotlin
        // Ordinary listeners get priority 0 and top listeners get -1; a missing set is created and
        // then stored below.
        val listeners = listenersByClass.getOrElse(kc) { ListenerSet(comparator) }
        listeners.add(ListenerRegistration(priority, listener))
        listenersByClass[kc] = listeners
    }

    @Synchronized
    override fun unregisterTopListener(listener: EventListener<*>) {
        unregisterListener(listener, -1)
    }

    @Synchronized
    override fun registerTopListener(listener: EventListener<*>) {
        registerListener(listener, -1)
    }

    private fun unregisterListener(listener: EventListener<*>, priority: Int) {
        val listenerClassJava = listener.javaClass.interfaces[0]
        val kc = listenerClassJava.kotlin
        val listeners = listenersByClass[kc]
        if (listeners != null) {
            // Removal matches a fresh registration that carries the given priority, so the caller
            // must use the same kind of call (top or ordinary) that registered the listener.
            listeners.remove(ListenerRegistration(priority, listener))
        }
    }
}
