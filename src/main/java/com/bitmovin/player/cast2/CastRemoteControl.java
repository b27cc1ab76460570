/*
 * Declares a player module that issues named remote method calls, sends a receiver configuration
 * and manages event listeners. Each of the three default methods only forwards to callMethod, so
 * an implementation supplies a single send path.
 */
package com.bitmovin.player.cast2;

import com.bitmovin.player.api.event.listener.EventListener;
import com.bitmovin.player.services.PlayerModule;

public interface CastRemoteControl extends PlayerModule {
    void callMethod(String methodIdentifier, Object... args);

    void addEventListener(EventListener eventListener);

    void sendReceiverConfig();

    void removeEventListener(EventListener eventListener);

    default void sendMessage(String methodIdentifier, Object... args) {
        callMethod(methodIdentifier, args);
    }

    default void callRemoteMethod(String methodIdentifier) {
        callMethod(methodIdentifier);
    }

    default void callRemoteMethodWithArgument(String methodIdentifier, String argument) {
        callMethod(methodIdentifier, argument);
    }
}
