package com.bitmovin.player.config.buffer

import android.os.Parcel
import android.os.Parcelable
import com.bitmovin.player.config.Configuration

/**
 * Configuration for the buffer used by the player. The buffer contains all the loaded segments of a
 * media asset. The download limit of the buffer can be adjusted by the forward duration.
 *
 * @property audioAndVideo configuration for audio and video buffers
 */
class BufferConfiguration() : Configuration() {

    var audioAndVideo: BufferMediaTypeConfiguration? = null

    companion object CREATOR : Parcelable.Creator<BufferConfiguration> {
        override fun createFromParcel(parcel: Parcel) = BufferConfiguration(parcel)

        override fun newArray(size: Int): Array<BufferConfiguration?> = arrayOfNulls(size)
    }

    /**
     * Reads the single field written by writeToParcel; a null audioAndVideo is written and read
     * back as null.
     */
    constructor(parcel: Parcel) : this() {
        audioAndVideo = parcel.readParcelable(BufferMediaTypeConfiguration::class.java.classLoader)
    }

    /**
     * Writes only audioAndVideo, so any field added later must be written and read here in the
     * same order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(audioAndVideo, flags)
    }

    override fun describeContents() = 0
}
