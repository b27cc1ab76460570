/*
 * Describes a subtitle track with a language, mime type and forced flag, passed to Track with type
 * TEXT. Each shorter constructor fills in the missing arguments and delegates, in the end, to the
 * primary one. A parcel holds Track's fields, then language, mimeType and the forced flag as a
 * byte, in that order.
 */
package com.bitmovin.player.config.track

import android.os.Parcel
import android.os.Parcelable
import com.bitmovin.player.json.SubtitleTrackAdapter
import com.bitmovin.player.subtitle.SubtitleTrackControllerDelegate
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import java.util.UUID

@JsonAdapter(SubtitleTrackAdapter::class)
open class SubtitleTrack : Track {
    /**
     * Built anew for each instance and never parceled, so a track rebuilt from a Parcel gets a new
     * delegate.
     */
    val controller: SubtitleTrackController = SubtitleTrackControllerDelegate()

    @SerializedName("lang")
    val language: String?
    val mimeType: String?
    val isForced: Boolean

    constructor(
        url: String?,
        mimeType: String? = null,
        label: String? = null,
        id: String? = UUID.randomUUID().toString(),
        isDefault: Boolean = false,
        language: String? = null,
        isForced: Boolean = false,
        roles: List<MediaTrackRole> = emptyList(),
    ) : super(
        url = url,
        trackType = TrackType.TEXT,
        label = label,
        id = id,
        isDefault = isDefault,
        roles = roles,
    ) {
        this.language = language
        this.mimeType = mimeType
        this.isForced = isForced
    }

    /**
     * Overload without roles; it passes an empty role list.
     */
    constructor(
        url: String?,
        mimeType: String?,
        label: String?,
        id: String? = UUID.randomUUID().toString(),
        isDefault: Boolean,
        language: String?,
        isForced: Boolean,
    ) : this(url, mimeType, label, id, isDefault, language, isForced, emptyList())

    /**
     * Only a url: it gets a random UUID id, is neither default nor forced, and has no mime type,
     * label or language.
     */
    constructor(url: String?) : this(url, null, null, UUID.randomUUID().toString(), false, null, false)

    /**
     * The same as above, with isForced set to false.
     */
    constructor(
        url: String?,
        mimeType: String?,
        label: String?,
        id: String?,
        isDefault: Boolean,
        language: String?,
    ) : this(url, mimeType, label, id, isDefault, language, false)

    /**
     * Leaves out the mime type, so it is null and isForced is false.
     */
    constructor(
        url: String?,
        label: String?,
        id: String?,
        isDefault: Boolean,
        language: String?,
    ) : this(url, null, label, id, isDefault, language, false)

    companion object CREATOR : Parcelable.Creator<SubtitleTrack> {
        override fun createFromParcel(parcel: Parcel) = SubtitleTrack(parcel)

        override fun newArray(size: Int): Array<SubtitleTrack?> = arrayOfNulls(size)
    }

    private constructor(parcel: Parcel) : super(parcel) {
        language = parcel.readString()
        mimeType = parcel.readString()
        // Any nonzero byte means forced; writeToParcel writes 1 or 0.
        isForced = parcel.readByte() != 0.toByte()
    }

    /**
     * The order must match the parcel constructor: Track's fields, then language, mimeType and
     * forced.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)

        parcel.writeString(language)
        parcel.writeString(mimeType)
        parcel.writeByte(if (isForced) 1 else 0)
    }
}
