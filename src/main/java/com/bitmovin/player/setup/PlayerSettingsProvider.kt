/*
 * Supplies playback settings by reading the current PlayerConfiguration and falling back to fixed
 * defaults, the manifest or device state. Replacing the configuration or its source configuration
 * posts a ConfigurationUpdatedEvent through eventEmitter, so listeners hear of each change made
 * through this class. The user agent, license URL and session id are fixed when the instance is
 * built. The getters read the configuration on every call.
 */
package com.bitmovin.player.setup

import android.app.UiModeManager
import android.content.Context
import android.content.res.Configuration
import com.bitmovin.player.config.PlayerConfiguration
import com.bitmovin.player.config.media.SourceConfiguration
import com.bitmovin.player.config.vr.VRContentType
import com.bitmovin.player.services.LocatedService
import com.bitmovin.player.services.ServiceLocator
import com.bitmovin.player.util.PlayerInfo
import java.util.UUID

/**
 * Provides all available player settings. It mostly collects configuration values from the
 * [playerConfiguration] object, but can use other sources as well.
 */
internal open class PlayerSettingsProvider(
    serviceLocator: ServiceLocator,
    private val appContext: Context,
) : LocatedService(PlayerConfigHolder::class, serviceLocator), PlayerConfigHolder {

    override var playerConfiguration = PlayerConfiguration()
        set(value) {
            field = value
            // The new value is stored before notifying, so a listener that reads settings back
            // sees the new configuration.
            notifyConfigurationUpdated(value, eventEmitter)
        }

    /**
     * Built once at construction from getDeviceType: on a television, for example, it is "tv:"
     * followed by PlayerInfo.getInfo().
     */
    override val userAgent: String = getDeviceType() + ":" + PlayerInfo.getInfo()

    // the system property points runs at another licence server
    override val licenseUrl: String = System.getProperty("player.licensingUrl", "https://licensing.example/licensing")

    override val initialBufferSeconds: Double = 30.0

    override val minBufferSeconds: Double = 10.0

    override val maxBufferSeconds: Double = 40.0

    override val timeoutMillis: Int = 40000

    override fun getVideoCodecPriority(): Array<String> {
        // The source item's list wins, then the playback configuration's. If neither is set, the
        // empty array means no preference.
        return sourceConfiguration?.firstSourceItem?.videoCodecPriority
            ?: playerConfiguration.playbackConfiguration?.videoCodecPriority
            ?: emptyArray()
    }

    override fun getAudioCodecPriority(): Array<String> {
        // Audio priority resolves through the configuration's sourceItem, then the playback
        // configuration, then an empty array.
        return playerConfiguration.sourceItem?.audioCodecPriority
            ?: playerConfiguration.playbackConfiguration?.audioCodecPriority
            ?: emptyArray()
    }

    override fun getLicenseKey(): String? {
        // A key set in the configuration wins. Otherwise the manifest is read again on each call.
        return playerConfiguration.key ?: readLicenseKey(appContext)
    }

    override fun isTunnelingEnabled(): Boolean {
        val vrType = playerConfiguration.sourceItem?.vrConfiguration?.vrContentType
        // Tunneling is only considered for content marked as non-VR. A missing source item or VR
        // configuration makes vrType null, so the result is false.
        if (vrType == VRContentType.NONE) {
            return playerConfiguration.playbackConfiguration?.isTunneledPlaybackEnabled ?: false
        }
        return false
    }

    override val licenseDelay: Double = 10.0
    override val platform: String = "android"
    override val dvrWindowSize: Double = 0.0
    override val minTimeShiftWindowSize: Double = 40.0
    /**
     * Random per instance and returned unchanged by getSessionId for the instance's whole life.
     */
    private val sessionId = UUID.randomUUID().toString()

    override fun getPreferredAudioLanguages(): Array<String> = emptyArray()
    override fun getPreferredSubtitleLanguages(): Array<String> = emptyArray()
    override fun getStartOffset(): Double = sourceConfiguration?.startOffset ?: 0.0
    override fun getDefaultVolume(): Double = 100.0
    override fun getPlaybackRate(): Double = 1.0
    override fun isAutoplay(): Boolean = playerConfiguration.playbackConfiguration?.isAutoplayEnabled ?: false
    override fun getTitle(): String? = playerConfiguration.sourceItem?.title
    /**
     * Falls back to Int.MAX_VALUE when no adaptation limit is set, so no bitrate cap applies.
     */
    override fun getMaxBitrate(): Int = playerConfiguration.adaptationConfiguration?.maxSelectableVideoBitrate ?: Int.MAX_VALUE
    override fun getSessionId(): String = sessionId

    override fun getPackageName(): String {
        return appContext.applicationContext.packageName
    }

    override var sourceConfiguration: SourceConfiguration?
        get() = playerConfiguration.sourceConfiguration
        set(value) {
            // The current configuration is changed in place, so playerConfiguration's setter never
            // fires. The notification below is therefore sent explicitly, with the same
            // configuration object.
            playerConfiguration.sourceConfiguration = value

            notifyConfigurationUpdated(playerConfiguration, eventEmitter)
        }

    open fun getDeviceType(): String {
        when {
            // This feature check runs before the UI-mode lookup, so such a device reports "firetv"
            // even when its UI mode is television.
            appContext.packageManager.hasSystemFeature("amazon.hardware.fire_tv") -> {
                return "firetv"
            }
        }
        // If the service is unavailable, the mode type is null and the result falls through to
        // "generic".
        val uiModeManager = appContext.getSystemService(Context.UI_MODE_SERVICE) as UiModeManager?
        return when (uiModeManager?.currentModeType) {
            Configuration.UI_MODE_TYPE_CAR -> {
                "car"
            }
            Configuration.UI_MODE_TYPE_TELEVISION -> {
                "tv"
            }
            Configuration.UI_MODE_TYPE_WATCH -> {
                "watch"
            }
            else -> {
                "generic"
            }
        }
    }
}
