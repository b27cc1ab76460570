/*
 * Describes one receiver event as three class objects. The envelope deserializer uses the
 * parameter types to convert the JSON arguments by position, and for method answers it also uses
 * them to find the event class's public constructor. The key is derived from the listener class,
 * not from the event class.
 */
package com.bitmovin.player.cast.data.messages;

import com.bitmovin.player.api.event.data.BitmovinPlayerEvent;
import com.bitmovin.player.api.event.listener.EventListener;

import kotlin.jvm.JvmClassMappingKt;
import kotlin.reflect.KClass;

/**
 * How an event of the cast receiver becomes a player event: the event class, the types of its
 * constructor's arguments and the listener it goes to.
 */
public class CastEventMapping {
    private final Class<? extends EventListener> listenerClass;
    private final Class<? extends BitmovinPlayerEvent> eventClass;
    private final Class<?>[] parameterTypes;

    public CastEventMapping(Class<? extends EventListener> listenerClass, Class<? extends BitmovinPlayerEvent> eventClass,
                            Class<?>... parameterTypes) {
        this.listenerClass = listenerClass;
        this.eventClass = eventClass;
        this.parameterTypes = parameterTypes;
    }

    /**
     * Converts the listener class with the Kotlin JVM class mapping, so two mappings share a key
     * exactly when they name the same listener.
     */
    public KClass getEventKey() {
        return JvmClassMappingKt.getKotlinClass(listenerClass);
    }

    public Class<? extends BitmovinPlayerEvent> getEventClass() {
        return eventClass;
    }

    public Class<?>[] getParameterTypes() {
        return parameterTypes;
    }
}
