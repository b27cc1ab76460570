package com.bitmovin.player.config.buffer

import android.os.Parcel
import android.os.Parcelable
import com.bitmovin.player.config.Configuration

/**
 * Configuration for the buffer used by the player. The buffer contains all the loaded segments of a
 * media asset. The download limit of the buffer can be adjusted by the forward duration.
 *
 * @property forwardDuration the forward duration of the buffer. The buffer will not download more than the limit set
 */
class BufferMediaTypeConfiguration() : Configuration() {

    /**
     * Null is allowed; the field defaults to 50.0 when built without a parcel.
     */
    var forwardDuration: Double? = 50.0

    companion object CREATOR : Parcelable.Creator<BufferMediaTypeConfiguration> {
        override fun createFromParcel(parcel: Parcel) = BufferMediaTypeConfiguration(parcel)

        override fun newArray(size: Int): Array<BufferMediaTypeConfiguration?> = arrayOfNulls(size)
    }

    /**
     * The default of 50.0 is overwritten here, so a null written by writeValue comes back as null,
     * not 50.0.
     */
    constructor(parcel: Parcel) : this() {
        forwardDuration = parcel.readValue(Double::class.javaPrimitiveType?.classLoader) as? Double
    }

    /**
     * writeValue tags the type, which lets a null forwardDuration survive the round trip.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(forwardDuration)
    }

    override fun describeContents() = 0
}
