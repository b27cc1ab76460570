/*
 * Holds an overlay ad's description as an immutable value with no duration.
 */
package com.bitmovin.player.ads

import com.bitmovin.player.model.advertising.AdData
import com.bitmovin.player.model.advertising.OverlayAd

/**
 * All arguments are optional; isLinear defaults to false.
 */
internal data class DefaultOverlayAd(
    override val width: Int = 0,
    override val height: Int = 0,
    override val isLinear: Boolean = false,
    override val id: String? = null,
    override val mediaFileUrl: String? = null,
    override val clickThroughUrl: String? = null,
    override val data: AdData? = null
) : OverlayAd
