/*
 * Reads the license key from the app's manifest meta-data and posts configuration-update events
 * for the settings provider.
 */
package com.bitmovin.player.setup

import android.content.Context
import android.content.pm.PackageManager
import com.bitmovin.player.api.event.data.ConfigurationUpdatedEvent
import com.bitmovin.player.api.event.listener.OnConfigurationUpdatedListener
import com.bitmovin.player.config.Configuration
import com.bitmovin.player.events.EventEmitter
import org.slf4j.LoggerFactory

/**
 * Logs under PlayerSettingsProvider's class name, even though the code is at file level.
 */
private val logger by lazy {
    LoggerFactory.getLogger(PlayerSettingsProvider::class.java)
}

internal fun notifyConfigurationUpdated(
    configuration: Configuration,
    eventEmitter: EventEmitter?,
) {
    val event = ConfigurationUpdatedEvent(configuration)
    // When no emitter is given, the event is built but never posted.
    eventEmitter?.postEventToJavaClass(OnConfigurationUpdatedListener::class.java, event)
}

internal fun readLicenseKey(context: Context): String? {
    return readLicenseKeyFromManifest(context)
}

private fun readLicenseKeyFromManifest(context: Context): String? = try {
    val app = context.packageManager.getApplicationInfo(
        context.applicationContext.packageName,
        PackageManager.GET_META_DATA,
    )
    // Returns null when the application has no meta-data bundle or the entry is absent.
    app.metaData?.getString("BITMOVIN_PLAYER_LICENSE_KEY")
} catch (e: PackageManager.NameNotFoundException) {
    logger.debug("Package name could not be resolved", e)
    // A package that can't be resolved also yields null, so callers can't tell it apart from a
    // missing key.
    null
}
