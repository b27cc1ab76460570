package com.bitmovin.player.config.track

import android.os.Parcel
import android.os.Parcelable

/**
 * Media related role for particular use case.
 *
 * @property schemeIdUri The identifier for the scheme which defines further values of this role.
 * @property value The optional value of this role for schemes that need it.
 * @property id The optional id of this role.
 */
data class MediaTrackRole(
    val schemeIdUri: String,
    val value: String? = null,
    val id: String? = null,
) : Parcelable {
    /**
     * A null schemeIdUri in the parcel becomes an empty string, since the property is non-null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString().orEmpty(),
        parcel.readString(),
        parcel.readString(),
    )

    /**
     * The write order schemeIdUri, value, id must match the read order in the parcel constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(schemeIdUri)
        parcel.writeString(value)
        parcel.writeString(id)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MediaTrackRole> {
        override fun createFromParcel(parcel: Parcel) = MediaTrackRole(parcel)

        override fun newArray(size: Int): Array<MediaTrackRole?> = arrayOfNulls(size)
    }
}
