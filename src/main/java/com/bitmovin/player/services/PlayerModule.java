/*
 * Contract for a player module: its type, start and stop, and enabled and started state.
 */
package com.bitmovin.player.services;

import kotlin.reflect.KClass;

public interface PlayerModule {
    KClass<? extends PlayerModule> getType();

    void start();

    void stop();

    boolean isEnabled();

    boolean isStarted();
}
