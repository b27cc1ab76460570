/*
 * Extends SourceItem with four offline settings: a DRM id, a cache folder, a track-state file and
 * a restrict-to-offline flag. The four constructors match SourceItem's constructors for a URL, an
 * adaptive source, one progressive source and a list of progressive sources. fromSourceItem
 * converts an existing SourceItem by choosing the constructor that fits its type. It then copies
 * the descriptive data and track settings across, and leaves the offline settings empty.
 */
package com.bitmovin.player.offline

import com.bitmovin.player.config.media.AdaptiveSource
import com.bitmovin.player.config.media.MediaSourceType
import com.bitmovin.player.config.media.ProgressiveSource
import com.bitmovin.player.config.media.SourceItem
import com.bitmovin.player.json.SourceItemAdapter
import com.google.gson.annotations.JsonAdapter
import java.io.File
import kotlin.jvm.JvmStatic

/**
 * Gson reads and writes this type through SourceItemAdapter, not through reflection over its
 * fields.
 */
@JsonAdapter(SourceItemAdapter::class)
open class OfflineSourceItem : SourceItem {
    /**
     * Id used to reference a DRM key and track selection.
     */
    var drmId: ByteArray? = null

    /**
     * Set the path to the folder where the extracted content should be stored.
     */
    var cacheDirectory: File? = null

    /**
     * Set the path to the folder where the metadata state of the offline download should be stored.
     */
    var trackStateFile: File? = null

    /**
     * If this flag is set to true, the source will only be usable when playing from another local source and will
     * not be allowed to be played online.
     */
    var isRestrictToOffline: Boolean = false

    /**
     * Every constructor passes its source to the matching SourceItem constructor and then assigns
     * the same four offline fields; restrictToOffline sets isRestrictToOffline.
     */
    constructor(
        url: String?,
        drmId: ByteArray?,
        cacheDirectory: File?,
        trackStateFile: File?,
        restrictToOffline: Boolean
    ) : super(url) {
        this.drmId = drmId
        this.cacheDirectory = cacheDirectory
        this.trackStateFile = trackStateFile
        this.isRestrictToOffline = restrictToOffline
    }

    constructor(
        adaptiveSource: AdaptiveSource?,
        drmId: ByteArray?,
        cacheDirectory: File?,
        trackStateFile: File?,
        restrictToOffline: Boolean
    ) : super(adaptiveSource) {
        this.drmId = drmId
        this.cacheDirectory = cacheDirectory
        this.trackStateFile = trackStateFile
        this.isRestrictToOffline = restrictToOffline
    }

    constructor(
        progressiveSource: ProgressiveSource?,
        drmId: ByteArray?,
        cacheDirectory: File?,
        trackStateFile: File?,
        restrictToOffline: Boolean
    ) : super(progressiveSource) {
        this.drmId = drmId
        this.cacheDirectory = cacheDirectory
        this.trackStateFile = trackStateFile
        this.isRestrictToOffline = restrictToOffline
    }

    constructor(
        progressiveSources: List<ProgressiveSource>?,
        drmId: ByteArray?,
        cacheDirectory: File?,
        trackStateFile: File?,
        restrictToOffline: Boolean
    ) : super(progressiveSources) {
        this.drmId = drmId
        this.cacheDirectory = cacheDirectory
        this.trackStateFile = trackStateFile
        this.isRestrictToOffline = restrictToOffline
    }

    companion object {
        @JvmStatic
        fun fromSourceItem(sourceItem: SourceItem): OfflineSourceItem {

            // The type decides which stored source is passed on; DASH, HLS and Smooth each pass
            // one source. The offline fields are left null and false here.
            val offlineSourceItem = when (sourceItem.type) {
                MediaSourceType.DASH -> OfflineSourceItem(sourceItem.dashSource, null, null, null, false)

                MediaSourceType.HLS -> OfflineSourceItem(sourceItem.hlsSource, null, null, null, false)

                MediaSourceType.SMOOTH -> OfflineSourceItem(sourceItem.smoothSource, null, null, null, false)

                // For progressive content the whole source list goes to the List constructor
                // rather than a single source.
                MediaSourceType.PROGRESSIVE -> sourceItem.progressiveSources
                    .let { OfflineSourceItem(it, null, null, null, false) }

                else -> null
            }

            // Any type not listed above makes the when yield null, which ends in
            // IllegalArgumentException before anything is copied.
            val nonNullOfflineSourceItem = offlineSourceItem
                ?: throw IllegalArgumentException("Provided SourceItem has no type.")

            // Descriptive data is copied after construction, because the constructors take only
            // the source and the offline fields.
            nonNullOfflineSourceItem.title = sourceItem.title
            nonNullOfflineSourceItem.description = sourceItem.description
            // The poster is set again from the original poster's URL and persistence flag; if
            // posterSource is null, a null URL is passed.
            nonNullOfflineSourceItem.setPosterImage(sourceItem.posterSource?.url, sourceItem.isPosterPersistent)

            // Subtitle tracks and DRM configurations are added one at a time through the item's
            // add methods, keeping the original order.
            sourceItem.subtitleTracks.forEach {
                nonNullOfflineSourceItem.addSubtitleTrack(it)
            }

            sourceItem.drmConfigurations.forEach {
                nonNullOfflineSourceItem.addDRMConfiguration(it)
            }

            // The remaining track, labeling, VR and codec-priority settings are taken over by
            // direct assignment.
            nonNullOfflineSourceItem.thumbnailTrack = sourceItem.thumbnailTrack
            nonNullOfflineSourceItem.labelingConfiguration = sourceItem.labelingConfiguration
            nonNullOfflineSourceItem.vrConfiguration = sourceItem.vrConfiguration
            nonNullOfflineSourceItem.videoCodecPriority = sourceItem.videoCodecPriority
            nonNullOfflineSourceItem.audioCodecPriority = sourceItem.audioCodecPriority

            return nonNullOfflineSourceItem
        }
    }
}
