/*
 * Collects optional player tweaks with their defaults and makes the object Parcelable through its
 * companion CREATOR.
 */
package com.bitmovin.player.config

import android.os.Parcel
import android.os.Parcelable
import com.google.android.exoplayer2.upstream.cache.Cache

class TweaksConfiguration: Configuration {
  // Units in second
  var localDynamicDashWindowUpdateInterval: Double?

  // Interval between time changed events
  var timeChangedInterval: Double

  // The bandwidth estimate weight limit for the default bandwidth meter
  var bandwidthEstimateWeightLimit: Int

  // Normalizes language properties. This feature is enabled by default
  var languagePropertyNormalization: Boolean

  @Transient
  var exoPlayerCache: Cache?

  constructor() {
    localDynamicDashWindowUpdateInterval = null
    timeChangedInterval = DEFAULT_TIME_CHANGED_EVENT_INTERVAL
    bandwidthEstimateWeightLimit = DEFAULT_BANDWIDTH_ESTIMATE_WEIGHT_LIMIT
    languagePropertyNormalization = true
    exoPlayerCache = null
  }

  /**
   * Starts from the no-arg defaults, then takes timeChangedInterval, the one value writeToParcel
   * writes.
   */
  constructor(source: Parcel): this() {
    timeChangedInterval = source.readDouble()
  }

  override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.writeDouble(timeChangedInterval)
  }

  override fun describeContents(): Int {
    return 0
  }

  /**
   * Named CREATOR so the companion object compiles to the static CREATOR field that Android looks
   * up for Parcelable types.
   */
  companion object CREATOR: Parcelable.Creator<TweaksConfiguration> {
    const val DEFAULT_TIME_CHANGED_EVENT_INTERVAL = 0.2
    const val DEFAULT_BANDWIDTH_ESTIMATE_WEIGHT_LIMIT = 2000

    override fun createFromParcel(source: Parcel): TweaksConfiguration {
      return TweaksConfiguration(source)
    }

    override fun newArray(size: Int): Array<TweaksConfiguration?> {
      return arrayOfNulls(size)
    }
  }
}
