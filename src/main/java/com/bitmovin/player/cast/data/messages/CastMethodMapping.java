/*
 * Narrows CastEventMapping to a single parameter type, the result. The deserializer therefore
 * converts exactly one argument and looks up a one-argument constructor.
 */
package com.bitmovin.player.cast.data.messages;

import com.bitmovin.player.api.event.data.BitmovinPlayerEvent;
import com.bitmovin.player.api.event.listener.EventListener;

/**
 * How the cast receiver's answer to a method call becomes a player event: the event carrying the
 * result (its one argument) and the listener it goes to.
 */
public class CastMethodMapping extends CastEventMapping {
    public CastMethodMapping(Class<? extends EventListener> listenerClass, Class<? extends BitmovinPlayerEvent> eventClass,
                             Class<?> resultType) {
        super(listenerClass, eventClass, resultType);
    }

    /**
     * Returns the same Kotlin listener class as getEventKey, under the name used for method
     * answers.
     */
    public kotlin.reflect.KClass getMethodKey() {
        return getEventKey();
    }
}
