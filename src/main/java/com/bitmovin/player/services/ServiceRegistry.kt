/*
 * Keeps modules in a per-namespace map keyed by module type. Registering replaces any module
 * already held under that type, stopping it first, and then starts the new one.
 */
package com.bitmovin.player.services

import java.util.EnumMap
import java.util.HashMap
import kotlin.reflect.KClass

internal open class ServiceRegistry {

    private val servicesByNamespace: MutableMap<Namespace, MutableMap<KClass<out PlayerModule>, PlayerModule>> =
        EnumMap(Namespace::class.java)

    open fun createLocator(namespace: Namespace): ServiceLocator = ServiceLocator(this, namespace)

    /**
     * The old module is stopped only when isStarted reports true, and the stop call runs outside
     * the lock. If the namespace or type is absent, nothing happens.
     */
    fun <T : PlayerModule> unregister(namespace: Namespace, type: KClass<T>) {
        getService(namespace, type)?.also {
            if (it.isStarted()) {
                it.stop()
            }

            synchronized(this) {
                servicesByNamespace[namespace]?.remove(type)
            }
        }
    }

    fun register(namespace: Namespace, service: PlayerModule) {
        unregister(namespace, service.type)

        synchronized(this) {
            servicesByNamespace.getOrPut(namespace) { HashMap() }[service.type] = service
        }

        service.start()
    }

    @Synchronized
    fun <T : PlayerModule> getService(namespace: Namespace, type: KClass<T>): T? {
        val services = servicesByNamespace[namespace]
        // Lookup uses the exact key, so a module whose getType returns X is found only with X and
        // not with a supertype.
        return if (services?.contains(type) == true) {
            services[type] as T
        } else null
    }
}
