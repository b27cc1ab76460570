/*
 * Holds a linear ad's description as an immutable value.
 */
package com.bitmovin.player.ads

import com.bitmovin.player.model.advertising.AdData
import com.bitmovin.player.model.advertising.LinearAd

/**
 * Duration is the only required argument; width and height default to 0 and isLinear to true.
 */
internal data class DefaultLinearAd(
    override val width: Int = 0,
    override val height: Int = 0,
    override val duration: Double,
    override val isLinear: Boolean = true,
    override val id: String? = null,
    override val skippableAfter: Double? = null,
    override val mediaFileUrl: String? = null,
    override val clickThroughUrl: String? = null,
    override val data: AdData? = null
) : LinearAd
