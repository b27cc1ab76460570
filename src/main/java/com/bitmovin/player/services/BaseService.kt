package com.bitmovin.player.services

import kotlin.reflect.KClass

internal abstract class BaseService(type: KClass<out PlayerModule>) : PlayerModule {

    final override val type: KClass<out PlayerModule> = type

    private var started: Boolean = false

    final override fun isStarted() = started

    /**
     * Subclasses that override start or stop must call super, or isStarted stops reflecting the
     * real state.
     */
    override fun start() {
        started = true
    }

    override fun stop() {
        started = false
    }
}
