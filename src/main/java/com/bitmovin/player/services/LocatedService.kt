/*
 * Extends BaseService with a ServiceLocator and protected getters that look up other modules
 * through it, so subclasses reach peers by type instead of holding references.
 */
package com.bitmovin.player.services

import com.bitmovin.player.castplayer.CastPlaybackApi
import com.bitmovin.player.cast2.CastRemoteControl
import com.bitmovin.player.events.EventEmitter
import com.bitmovin.player.lowlatency.LowLatencyController
import com.bitmovin.player.errors.DeficiencyService
import com.bitmovin.player.setup.PlayerConfigHolder
import kotlin.reflect.KClass

internal abstract class LocatedService(type: KClass<out PlayerModule>,
                                       private val serviceLocator: ServiceLocator): BaseService(type) {

    /**
     * Takes a Java Class and turns it into a KClass for the primary constructor.
     */
    constructor(type: Class<out PlayerModule>, serviceLocator: ServiceLocator) : this(type.kotlin, serviceLocator)

    /**
     * Each getter queries the locator on every access, so it reflects current registrations and
     * returns null when the module is in neither namespace.
     */
    protected val timeService get() = serviceLocator.getService(LowLatencyController::class.java)

    protected val networkService get() = serviceLocator.getService(CastRemoteControl::class.java)

    protected val configService get() = serviceLocator.getService(PlayerConfigHolder::class.java)

    protected val deficiencyService get() = serviceLocator.getService(DeficiencyService::class.java)

    protected val eventEmitter get() = serviceLocator.getService(EventEmitter::class.java)

    protected val playbackService get() = serviceLocator.getService(CastPlaybackApi::class.java)

    protected fun getServiceLocator() = serviceLocator
}
