/*
 * Supplies EventDispatcher with its logger, the ordering for listener sets, and a reflective
 * lookup that finds a listener interface's callback method from the interface's name.
 */
package com.bitmovin.player.events

import com.bitmovin.player.api.event.data.BitmovinPlayerEvent
import com.bitmovin.player.api.event.listener.EventListener
import java.lang.reflect.Method
import kotlin.reflect.KClass
import org.slf4j.LoggerFactory

internal val logger by lazy { LoggerFactory.getLogger(EventDispatcher::class.java) }

/**
 * Equal registrations compare as 0. Distinct ones with the same listenerId return 1, so neither is
 * dropped as a duplicate. Otherwise the higher listenerId sorts first: f1 = 5 and f2 = 3 give 3 -
 * 5 = -2.
 */
internal val comparator: Comparator<ListenerRegistration> =
    Comparator { f1, f2 ->
        when {
            f1 == f2 -> 0
            f1.listenerId == f2.listenerId -> 1
            else -> f2.listenerId - f1.listenerId
        }
    }

internal fun <T : EventListener<*>> findListenerMethod(
    kc: KClass<T>,
    event: BitmovinPlayerEvent,
): Method {
    val methodName = kc.simpleName!!.toEventMethodName()
    return kc.java.methods
        .find {
            // Picks the first public method with the derived name whose first parameter accepts
            // the event's runtime class.
            it.name == methodName && it.parameterTypes[0].isAssignableFrom(event.javaClass)
        } ?: throw NoSuchMethodException()
}

private fun String.toEventMethodName() =
    "${this[0].lowercaseChar()}${substring(1)}".replace("Listener", "")
