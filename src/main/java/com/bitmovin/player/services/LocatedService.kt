package com.bitmovin.player.services

import com.bitmovin.player.castplayer.CastPlaybackApi
import com.bitmovin.player.cast2.CastRemoteControl
import com.bitmovin.player.events.EventEmitter
import com.bitmovin.player.lowlatency.LowLatencyController
import com.bitmovin.player.services.deficiency.DeficiencyService
import com.bitmovin.player.setup.PlayerConfigHolder
import kotlin.reflect.KClass

internal abstract class LocatedService(type: KClass<out PlayerModule>,
                                       private val serviceLocator: ServiceLocator): BaseService(type) {

    constructor(type: Class<out PlayerModule>, serviceLocator: ServiceLocator) : this(type.kotlin, serviceLocator)

    /**
     * Each getter looks the service up again on every call, so the result can be null and can
     * change after register or unregister.
     */
    protected fun getTimeService() = serviceLocator.getService(LowLatencyController::class.java)

    protected fun getNetworkService() = serviceLocator.getService(CastRemoteControl::class.java)

    protected fun getConfigService() = serviceLocator.getService(PlayerConfigHolder::class.java)

    protected fun getDeficiencyService() = serviceLocator.getService(DeficiencyService::class.java)

    protected fun getEventEmitter() = serviceLocator.getService(EventEmitter::class.java)

    protected fun getPlaybackService() = serviceLocator.getService(CastPlaybackApi::class.java)

    /**
     * Exposes the locator so subclasses can reach services without a dedicated getter here.
     */
    protected fun getServiceLocator() = serviceLocator
}
