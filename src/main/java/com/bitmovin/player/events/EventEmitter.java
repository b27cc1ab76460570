/*
 * Declares how events reach listeners: posting by Kotlin or Java listener class, adding and
 * removing listeners, and registering top listeners. The default methods route Java calls onto the
 * Kotlin path and treat external listeners as plain ones unless an implementation overrides them.
 */
package com.bitmovin.player.events;

import com.bitmovin.player.api.event.data.BitmovinPlayerEvent;
import com.bitmovin.player.api.event.listener.EventListener;
import com.bitmovin.player.services.PlayerModule;

import kotlin.jvm.JvmClassMappingKt;
import kotlin.reflect.KClass;

/**
 * The player's event service: delivers each event to the listeners registered for its listener
 * type. The app's listeners (external) and the player's own ones share one registry.
 */
public interface EventEmitter extends PlayerModule {
    <T extends EventListener<E>, E extends BitmovinPlayerEvent> void postEvent(KClass<T> listenerClass, E event);

    <T extends EventListener<E>, E extends BitmovinPlayerEvent> void postEventToJavaClass(Class<T> listenerClass, E event);

    void addEventListener(EventListener<?> listener);

    void removeEventListener(EventListener<?> listener);

    void registerTopListener(EventListener<?> listener);

    void unregisterTopListener(EventListener<?> listener);

    /**
     * Maps the Java class to its KClass and posts through postEvent, not through
     * postEventToJavaClass.
     */
    default <T extends EventListener<E>, E extends BitmovinPlayerEvent> void emit(Class<T> listenerClass, E event) {
        postEvent(JvmClassMappingKt.getKotlinClass(listenerClass), event);
    }

    /**
     * An implementation may override this and removeExternalListener to handle app listeners
     * apart; by default both only forward.
     */
    default void addExternalListener(EventListener<?> listener) {
        addEventListener(listener);
    }

    default void removeExternalListener(EventListener<?> listener) {
        removeEventListener(listener);
    }
}
