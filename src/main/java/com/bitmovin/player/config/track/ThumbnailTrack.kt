/*
 * Describes a thumbnail track with type THUMBNAIL. The main constructor takes only a non-null url
 * and leaves the other Track fields to Track. The deprecated one also takes label, id and default
 * flag. It adds no fields of its own, so parceling goes wholly through Track.
 */
package com.bitmovin.player.config.track

import android.os.Parcel
import android.os.Parcelable
import com.bitmovin.player.json.ThumbnailTrackAdapter
import com.google.gson.annotations.JsonAdapter
import java.util.UUID

@JsonAdapter(ThumbnailTrackAdapter::class)
open class ThumbnailTrack : Track {

    constructor(
        url: String,
    ) : super(
        url = url,
        trackType = TrackType.THUMBNAIL,
    )

    /**
     * Unlike the main constructor, this one allows a null url and gives each call its own random
     * UUID id unless one is passed.
     */
    @Deprecated("Use ThumbnailTrack(String) instead", ReplaceWith("ThumbnailTrack(url)"))
    constructor(
        url: String?,
        label: String? = null,
        id: String? = UUID.randomUUID().toString(),
        isDefault: Boolean = false,
    ) : super(
        url = url,
        trackType = TrackType.THUMBNAIL,
        label = label,
        id = id,
        isDefault = isDefault,
    )

    companion object CREATOR : Parcelable.Creator<ThumbnailTrack> {
        override fun createFromParcel(parcel: Parcel) = ThumbnailTrack(parcel)

        override fun newArray(size: Int): Array<ThumbnailTrack?> = arrayOfNulls(size)
    }

    /**
     * With no fields of its own, Track's parcel constructor reads everything, and Track's
     * writeToParcel is used unchanged.
     */
    private constructor(parcel: Parcel) : super(parcel)
}
