/*
 * Describes an audio track. It hands url, label, id, default flag and roles to Track with type
 * AUDIO, and adds a language that Gson maps to the "lang" key. When parceled, Track's fields come
 * first through super, then the language, in the same order on write and read.
 */
package com.bitmovin.player.config.track

import android.os.Parcel
import android.os.Parcelable
import com.bitmovin.player.json.AudioTrackAdapter
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import java.util.UUID

@JsonAdapter(AudioTrackAdapter::class)
open class AudioTrack : Track {

    @SerializedName("lang")
    val language: String?

    @JvmOverloads
    constructor(
        url: String?,
        label: String? = null,
        id: String? = UUID.randomUUID().toString(),
        isDefault: Boolean = false,
        language: String? = null,
        roles: List<MediaTrackRole> = emptyList(),
    ) : super(
        url = url,
        trackType = TrackType.AUDIO,
        label = label,
        id = id,
        isDefault = isDefault,
        roles = roles,
    ) {
        this.language = language
    }

    companion object CREATOR : Parcelable.Creator<AudioTrack> {
        override fun createFromParcel(parcel: Parcel) = AudioTrack(parcel)

        override fun newArray(size: Int): Array<AudioTrack?> = arrayOfNulls(size)
    }

    /**
     * Reads in the same order as writeToParcel: the superclass fields first, then language.
     */
    private constructor(parcel: Parcel) : super(parcel) {
        language = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Track's fields must be written first, because the parcel constructor reads them through
        // super before it reads language.
        super.writeToParcel(parcel, flags)

        parcel.writeString(language)
    }
}
