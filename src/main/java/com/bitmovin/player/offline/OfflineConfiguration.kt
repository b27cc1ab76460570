package com.bitmovin.player.offline

import android.os.Parcel
import android.os.Parcelable
import com.bitmovin.player.config.Configuration
import com.bitmovin.player.offline.service.BitmovinDownloadService
import com.google.android.exoplayer2.scheduler.Requirements

/**
 * Configuration for the offline download service.
 */
class OfflineConfiguration(
    /**
     * The maximum number of parallel downloads per offline download.
     */
    var maxSimultaneousDownloads: Int = 3,
    /**
     * The maximum number of parallel media segment downloads per Offline Source Item.
     */
    var maxSimultaneousSegmentDownloads: Int = 3,
    /**
     * The [Requirements] to apply for downloads to start and complete automatically.
     *
     * @see BitmovinDownloadService.DEFAULT_REQUIREMENTS
     */
    var requirements: Requirements = BitmovinDownloadService.DEFAULT_REQUIREMENTS,
    /**
     *  Configuration for tweaking certain settings
     */
    val tweaksConfiguration: OfflineTweaksConfiguration = OfflineTweaksConfiguration()
) : Configuration() {
    /**
     * Field order here must match createFromParcel exactly; Parcel has no field names, so
     * reordering either side corrupts every value read after it.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(maxSimultaneousDownloads)
        parcel.writeInt(maxSimultaneousSegmentDownloads)
        // Nested objects are written inline with flags 0 and read back through their own CREATORs
        // in the same position.
        requirements.writeToParcel(parcel, 0)
        tweaksConfiguration.writeToParcel(parcel, 0)
    }

    class OfflineConfigurationCreator : Parcelable.Creator<OfflineConfiguration> {
        override fun createFromParcel(parcel: Parcel): OfflineConfiguration {
            val maxSimultaneousDownloads = parcel.readInt()
            val maxSimultaneousSegmentDownloads = parcel.readInt()
            // Consumes the bytes written by Requirements.writeToParcel, so it must stay between
            // the two ints and the tweaks configuration.
            val requirements = Requirements.CREATOR.createFromParcel(parcel)
            val tweaksConfiguration = OfflineTweaksConfiguration.CREATOR.createFromParcel(parcel)

            return OfflineConfiguration(
                maxSimultaneousDownloads,
                maxSimultaneousSegmentDownloads,
                requirements,
                tweaksConfiguration
            )
        }

        override fun newArray(size: Int): Array<OfflineConfiguration?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OfflineConfiguration> = OfflineConfigurationCreator()
    }
}
