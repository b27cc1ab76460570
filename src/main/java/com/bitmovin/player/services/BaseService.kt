/*
 * Base for player modules that records the type it was built with and a started flag, which start
 * sets and stop clears.
 */
package com.bitmovin.player.services

import kotlin.reflect.KClass

internal abstract class BaseService(type: KClass<out PlayerModule>) : PlayerModule {

    private val moduleType: KClass<out PlayerModule> = type

    final override fun getType() = moduleType

    private var started: Boolean = false

    final override fun isStarted() = started

    override fun isEnabled() = true

    override fun start() {
        started = true
    }

    override fun stop() {
        started = false
    }
}
