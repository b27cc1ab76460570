package com.bitmovin.player.offline.service.manager

import android.net.Uri
import com.bitmovin.player.config.drm.DRMConfiguration
import com.bitmovin.player.config.drm.WidevineConfiguration
import com.bitmovin.player.config.media.MediaSourceType
import com.bitmovin.player.config.media.SourceItem
import com.bitmovin.player.datasource2.UserAgentProvider
import com.bitmovin.player.offline.DownloaderFactory
import com.bitmovin.player.offline.OfflineContent
import com.bitmovin.player.offline.OfflineContentHelper
import com.bitmovin.player.offline.drm.DrmStorage
import com.bitmovin.player.offline.persistence.TrackStateFile
import com.bitmovin.player.util.helpers.DrmLicenseHelper
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.drm.DrmInitData
import com.google.android.exoplayer2.drm.DrmSession
import com.google.android.exoplayer2.drm.UnsupportedDrmException
import com.google.android.exoplayer2.offline.StreamKey
import com.google.android.exoplayer2.source.dash.DashUtil
import com.google.android.exoplayer2.source.dash.manifest.DashManifest
import com.google.android.exoplayer2.source.dash.manifest.DashManifestParser
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylist
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylistParser
import com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifest
import com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifestParser
import com.google.android.exoplayer2.upstream.HttpDataSource
import com.google.android.exoplayer2.upstream.ParsingLoadable
import java.io.IOException

/**
 * Task to handle DRM license acquisition and management for offline content.
 */
internal class DrmLicenseTask(
    private val offlineContent: OfflineContent,
    private val userAgent: String,
    private val requireTracks: Boolean = true,
    private val streamKeys: List<StreamKey>? = null
) : Runnable {
    /**
     * With no listener set, run() still does the work but its result and errors are dropped.
     */
    private var listener: Listener? = null

    /**
     * Listener interface for DRM license task events.
     */
    interface Listener {
        /**
         * Called when the license task is completed.
         *
         * @param contentId the ID of the content
         * @param success whether the license was successfully acquired or not
         */
        fun onComplete(contentId: String, success: Boolean)

        /**
         * Called when an error occurs during the license task.
         *
         * @param contentId the ID of the content
         * @param exception the exception that occurred
         */
        fun onError(contentId: String, exception: Exception)
    }

    /**
     * Sets the listener for this task.
     *
     * @param listener the listener to be set
     */
    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    /**
     * Acquires or renews the DRM license for the offline content.
     *
     * @return `false` if there is no DRM configuration, the stored license has no remaining time limit
     * or no DRM init data was found, `true` otherwise. If tracks are required but none are stored,
     * the stored key is deleted and `true` is returned only if one existed.
     */
    @Throws(
        IOException::class,
        DrmSession.DrmSessionException::class,
        UnsupportedDrmException::class,
        InterruptedException::class
    )
    fun acquireLicense(): Boolean {
        // Only a Widevine configuration is considered; without one the whole method yields false
        // through the elvis branch below.
        val drmConfiguration = offlineContent.sourceItem.getDrmConfiguration(WidevineConfiguration.UUID)
        return drmConfiguration?.let {
            val trackStateFile = TrackStateFile(OfflineContentHelper.getTrackStateFile(offlineContent))
            val trackStates = trackStateFile.read(*DownloaderFactory.keyDeserializers)
            val drmStorage = DrmStorage(OfflineContentHelper.getDrmStorageLocation(offlineContent))
            // Read current DRM key, if available
            val keySetId = drmStorage.readKey()

            // With tracks required and none stored, the key is deleted before any license check,
            // and the result only says whether a key existed.
            if (requireTracks) {
                if (trackStates.isEmpty()) {
                    // Remove existing key
                    drmStorage.delete()
                    // check if a previous license exists
                    return keySetId != null
                }
            }

            // An empty key array counts as no key and leads to a fresh download.
            if (keySetId != null && keySetId.isNotEmpty()) {
                // DRM key is already downloaded

                // Identify remaining DRM license duration
                val remainingLicenseDuration = DrmLicenseHelper.getLicenseDurationRemaining(
                    keySetId,
                    drmConfiguration.licenseUrl,
                    userAgent
                )
                // getFirst and getSecond tolerate a null pair, giving nulls that fall through to
                // the time-limited branch.
                val remainingPlaybackDuration = remainingLicenseDuration.getFirst()
                val remainingLicenseInTime = remainingLicenseDuration.getSecond()

                // The license is treated as unlimited only when both durations equal
                // Long.MAX_VALUE; false then means nothing was changed.
                if (remainingPlaybackDuration != null &&
                    remainingPlaybackDuration == Long.MAX_VALUE &&
                    remainingLicenseInTime != null &&
                    remainingLicenseInTime == Long.MAX_VALUE
                ) {
                    // DRM license without time limit already exists
                    return false
                } else {
                    // Time-limited DRM license exists locally, check if we can renew it
                    if (drmConfiguration.isLicenseRenewable) {
                        // Renew the license
                        DrmLicenseHelper.renewLicense2(
                            keySetId,
                            drmConfiguration,
                            userAgent
                        )
                    } else {
                        // Release the license locally and download the new one
                        try {
                            // A failed release is logged and ignored so that the new license is
                            // still downloaded; other exception types propagate.
                            DrmLicenseHelper.releaseLicense2(
                                keySetId,
                                drmConfiguration,
                                userAgent
                            )
                        } catch (t: DrmSession.DrmSessionException) {
                            logger.debug(DrmLicenseHelper.releaseErrorMessage, t)
                            t.printStackTrace()
                        }
                        // Download
                        applyLicense(drmConfiguration, drmStorage, streamKeys)
                    }
                    // True after either renewal or re-download; the value returned by applyLicense
                    // above is not used here.
                    return true
                }
            } else {
                // DRM key not downloaded
                return applyLicense(drmConfiguration, drmStorage, streamKeys)
            }
        } ?: false
    }

    /**
     * Run the task to acquire or renew the DRM license for the offline content
     * and report the result or the exception to the listener.
     */
    override fun run() {
        // Any Exception, checked or not, is routed to onError; Errors are not caught.
        try {
            // Try to acquire or renew the DRM license
            val isSuccess = acquireLicense()
            // Notify the listener if the task completed successfully
            listener?.onComplete(offlineContent.contentID, isSuccess)
        } catch (exception: Exception) {
            exception.printStackTrace()
            // Notify the listener if an error occurred
            listener?.onError(offlineContent.contentID, exception)
        }
    }

    @Throws(
        IOException::class,
        InterruptedException::class,
        UnsupportedDrmException::class,
        DrmSession.DrmSessionException::class
    )
    private fun applyLicense(
        drmConfiguration: DRMConfiguration,
        drmStorage: DrmStorage,
        streamKeys: List<StreamKey>?
    ): Boolean {
        // Only the first stream key selects the representation; a null or empty list makes DASH
        // fall back to period 0.
        val drmInitData = getDrmInitData(
            offlineContent.sourceItem,
            streamKeys?.firstOrNull()
        )
        // Without init data no license request is made and stored keys stay as they were.
        return if (drmInitData != null) {
            val drmLicense = DrmLicenseHelper.downloadLicense2(
                drmInitData,
                drmConfiguration,
                userAgent
            )
            // Store drmLicense
            drmStorage.writeKey(drmLicense)
            // This return exits applyLicense itself, not just the if expression.
            return true
        } else {
            false
        }
    }

    @Throws(IOException::class, InterruptedException::class)
    private fun getDrmInitData(sourceItem: SourceItem, key: StreamKey?): DrmInitData? {
        // A null source type, or one other than DASH, HLS or SMOOTH, yields null and so no
        // license.
        return sourceItem.type?.let {
            when (it) {
                MediaSourceType.DASH -> {
                    getDashDrmInitData(getDashManifest(sourceItem), key)
                }
                MediaSourceType.HLS -> {
                    // Resolves to the top-level overload taking an HlsPlaylist, not to this
                    // private method.
                    getDrmInitData(getHlsManifest(sourceItem))
                }
                MediaSourceType.SMOOTH -> {
                    getSmoothDrmInitData(loadSmoothManifest(sourceItem))
                }
                else -> null
            }
        }
    }

    private fun getDashManifest(sourceItem: SourceItem): DashManifest {
        val dataSource = createHttpDataSource()
        val manifestParser = DashManifestParser()

        // Blocking network load; a null dashSource throws NullPointerException, which run()
        // reports through onError.
        return ParsingLoadable.load(
            dataSource,
            manifestParser,
            Uri.parse(sourceItem.dashSource!!.url),
            C.DATA_TYPE_MANIFEST
        )
    }

    private fun getDashDrmInitData(manifest: DashManifest, key: StreamKey?): DrmInitData? {
        return if (key != null) {
            loadDashDrmInitData(manifest, key)
        } else {
            // Without a stream key only period 0 is inspected.
            DashUtil.loadFormatWithDrmInitData(createHttpDataSource(), manifest.getPeriod(0))?.drmInitData
        }
    }

    private fun createHttpDataSource(): HttpDataSource {
        // Each call builds a new data source with this task's user agent.
        return UserAgentProvider(userAgent, null).createDataSource()
    }

    private fun getHlsManifest(sourceItem: SourceItem): HlsPlaylist {
        val dataSource = createHttpDataSource()
        val manifestParser = HlsPlaylistParser()

        return ParsingLoadable.load(
            dataSource,
            manifestParser,
            Uri.parse(sourceItem.hlsSource!!.url),
            C.DATA_TYPE_MANIFEST
        )
    }

    private fun loadDashDrmInitData(
        manifest: DashManifest,
        key: StreamKey
    ): DrmInitData? {
        val representation = getRepresentation(manifest, key)
        val dataSource = createHttpDataSource()

        val adaptationSetType = getAdaptationSetType(manifest, key)
        // The sample format read from the media may be null; the manifest format is then used
        // alone.
        val sampleFormat = DashUtil.loadSampleFormat(dataSource, adaptationSetType, representation)
        val format = sampleFormat?.copyWithManifestFormatInfo(representation.format) ?: representation.format

        // May be null when neither the media nor the manifest carries DRM data.
        return format.drmInitData
    }

    private fun loadSmoothManifest(sourceItem: SourceItem): SsManifest {
        val dataSource = createHttpDataSource()
        val manifestParser = SsManifestParser()

        return ParsingLoadable.load(
            dataSource,
            manifestParser,
            Uri.parse(sourceItem.smoothSource!!.url),
            C.DATA_TYPE_MANIFEST
        )
    }
}
