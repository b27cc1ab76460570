/*
 * Holds one switch for offline DRM license handling and makes it Parcelable. A writer and a
 * CREATOR keep the single field in step across a Parcel.
 */
package com.bitmovin.player.offline

import android.os.Parcel
import android.os.Parcelable
import com.bitmovin.player.config.Configuration

class OfflineTweaksConfiguration(
    /**
     * Set this to false if you want to handle offline DRM licenses yourself.
     */
    val shouldAutomaticallyHandleDrmLicenses: Boolean = true
) : Configuration() {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The flag travels as an int: 1 for true, 0 for false.
        parcel.writeInt(if (shouldAutomaticallyHandleDrmLicenses) 1 else 0)
    }

    class OfflineTweaksConfigurationCreator : Parcelable.Creator<OfflineTweaksConfiguration> {
        override fun createFromParcel(parcel: Parcel): OfflineTweaksConfiguration {
            // Any nonzero value is read back as true.
            val shouldAutomaticallyHandleDrmLicenses = parcel.readInt() != 0

            return OfflineTweaksConfiguration(shouldAutomaticallyHandleDrmLicenses)
        }

        override fun newArray(size: Int): Array<OfflineTweaksConfiguration?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OfflineTweaksConfiguration> = OfflineTweaksConfigurationCreator()
    }
}
