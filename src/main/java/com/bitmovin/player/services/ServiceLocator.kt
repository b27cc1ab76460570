/*
 * Binds a ServiceRegistry to one Namespace, so callers can register, remove and find modules
 * without passing the namespace each time.
 */
package com.bitmovin.player.services

import kotlin.reflect.KClass

internal open class ServiceLocator(private val serviceLocator: ServiceRegistry,
                                   private val namespace: Namespace) {

    /**
     * Writes only to this locator's namespace, never to GLOBAL, even though lookups may read from
     * GLOBAL.
     */
    open fun register(service: PlayerModule) {
        serviceLocator.register(namespace, service)
    }

    open fun <T : PlayerModule> unregister(type: KClass<T>) {
        serviceLocator.unregister(namespace, type)
    }

    open fun <T : PlayerModule> unregister(type: Class<T>): Unit = unregister(type.kotlin)

    // Falls back to the global namespace when the service is not registered in this one
    @Synchronized
    open fun <T : PlayerModule> getService(type: KClass<T>): T? {
        return serviceLocator.getService(namespace, type) ?: if (namespace != Namespace.GLOBAL) {
            serviceLocator.getService(Namespace.GLOBAL, type)
        } else null
    }

    /**
     * Converts the Java Class to a KClass, so both overloads use the same map key.
     */
    @Synchronized
    open fun <T : PlayerModule> getService(type: Class<T>): T? = getService(type.kotlin)
}
