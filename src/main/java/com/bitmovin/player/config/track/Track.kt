/*
 * Immutable, parcelable base for tracks. The public constructor guarantees a non-null id by
 * generating a random UUID when the id is omitted or null. The parcel constructor reads fields in
 * exactly the order writeToParcel writes them.
 */
package com.bitmovin.player.config.track

import android.os.Parcel
import android.os.Parcelable
import java.util.UUID

/**
 * A track of a source item: its URL, type, label, id, whether it is the default and its roles.
 */
abstract class Track : Parcelable {
    val url: String?
    val type: TrackType
    val label: String?
    val id: String
    val isDefault: Boolean
    val roles: List<MediaTrackRole>

    constructor(
        url: String?,
        trackType: TrackType,
        label: String? = null,
        id: String? = UUID.randomUUID().toString(),
        isDefault: Boolean = false,
        roles: List<MediaTrackRole> = emptyList(),
    ) {
        this.url = url
        this.type = trackType
        this.label = label
        // The default argument covers an omitted id, and this fallback covers an explicit null.
        this.id = id ?: UUID.randomUUID().toString()
        this.isDefault = isDefault
        this.roles = roles
    }

    protected constructor(parcel: Parcel) {
        url = parcel.readString()
        // The type is parcelled as its ordinal, so reordering TrackType changes what older parcels
        // decode to.
        type = TrackType.values()[parcel.readInt()]
        label = parcel.readString()
        // orEmpty turns a null read into an empty id.
        id = parcel.readString().orEmpty()
        isDefault = parcel.readByte() != 0.toByte()
        // A missing list reads back as empty, which keeps roles non-null.
        roles = parcel.createTypedArrayList(MediaTrackRole.CREATOR).orEmpty()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(url)
        parcel.writeInt(type.ordinal)
        parcel.writeString(label)
        parcel.writeString(id)
        parcel.writeByte(if (isDefault) 1 else 0)
        parcel.writeTypedList(roles)
    }

    override fun describeContents() = 0
}
