/*
 * Declares the module the rest of the player reads its settings from: the PlayerConfiguration and
 * SourceConfiguration it holds, plus values such as languages, buffer sizes, codec order,
 * timeouts, licensing data and the user agent. The members from minTimeShiftWindow on are aliases
 * whose default bodies forward to the main members, so an implementation supplies each value once
 * and every name returns it.
 */
package com.bitmovin.player.setup

import com.bitmovin.player.config.PlayerConfiguration
import com.bitmovin.player.config.media.SourceConfiguration
import com.bitmovin.player.services.PlayerModule

/**
 * The player's settings: the configuration and source it was given, and the values derived from
 * them and from the device.
 */
interface PlayerConfigHolder : PlayerModule {
    fun getPreferredAudioLanguages(): Array<String>

    fun getLicenseKey(): String?

    fun getStartOffset(): Double

    fun getDefaultVolume(): Double

    fun getPreferredSubtitleLanguages(): Array<String>

    fun getPlaybackRate(): Double

    val userAgent: String

    fun isAutoplay(): Boolean

    fun getTitle(): String?

    fun getMaxBitrate(): Int

    fun getSessionId(): String

    /**
     * Nullable, so readers must handle a player that has no source.
     */
    var sourceConfiguration: SourceConfiguration?

    var playerConfiguration: PlayerConfiguration

    val licenseUrl: String

    val initialBufferSeconds: Double

    val minBufferSeconds: Double

    val maxBufferSeconds: Double

    val timeoutMillis: Int

    fun getVideoCodecPriority(): Array<String>

    fun getAudioCodecPriority(): Array<String>

    fun isTunnelingEnabled(): Boolean

    fun getPackageName(): String

    val licenseDelay: Double

    val platform: String

    val dvrWindowSize: Double

    val minTimeShiftWindowSize: Double

    /**
     * This has no backing field and is recomputed on every read, so it follows
     * minTimeShiftWindowSize as that changes.
     */
    val minTimeShiftWindow get() = minTimeShiftWindowSize

    fun getLicensingUrl() = licenseUrl

    fun getConnectTimeout() = timeoutMillis

    fun getKey() = getLicenseKey()

    fun getDomain() = getPackageName()

    fun getConfig() = playerConfiguration

    val configuration: PlayerConfiguration get() = playerConfiguration

    fun getPlayerConfig() = playerConfiguration

    fun getSource() = sourceConfiguration
}
