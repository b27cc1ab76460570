/*
 * Holds the player's adaptation settings, with Gson names from SerializedName and Parcel support
 * through CREATOR.
 */
package com.bitmovin.player.config

import android.os.Parcel
import android.os.Parcelable
import com.bitmovin.player.config.adaptation.VideoAdaptation
import com.google.gson.annotations.SerializedName

class AdaptationConfiguration(
  var startupBitrate: Int = -1,
  var maxSelectableVideoBitrate: Int = DEFAULT_MAX_SELECTABLE_VIDEO_BITRATE,
  @SerializedName("allowRebuffering")
  var isAllowRebuffering: Boolean = true,
  var preload: Boolean = true
): Configuration() {

  @Obfuscate
  var videoAdaptation: VideoAdaptation? = null

  /**
   * Writes four ints in constructor order, booleans as 1 or 0; createFromParcel must read them
   * back in the same order.
   */
  override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.writeInt(startupBitrate)
    dest.writeInt(maxSelectableVideoBitrate)
    dest.writeInt(if (isAllowRebuffering) 1 else 0)
    dest.writeInt(if (preload) 1 else 0)
  }

  companion object {
    @JvmStatic
    val DEFAULT_MAX_SELECTABLE_VIDEO_BITRATE = Integer.MAX_VALUE
    @JvmField val CREATOR: Parcelable.Creator<AdaptationConfiguration> = object : Parcelable.Creator<AdaptationConfiguration> {
      override fun createFromParcel(`in`: Parcel): AdaptationConfiguration {
        // Arguments evaluate left to right, so the reads follow the write order; any non-zero int
        // reads as true.
        return AdaptationConfiguration(`in`.readInt(), `in`.readInt(), `in`.readInt() != 0, `in`.readInt() != 0)
      }

      override fun newArray(size: Int): Array<AdaptationConfiguration?> {
        return arrayOfNulls(size)
      }
    }
  }
}
