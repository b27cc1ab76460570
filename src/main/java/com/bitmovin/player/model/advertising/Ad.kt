/*
 * Interfaces for a played ad; LinearAd adds timing, OverlayAd adds nothing, and AdData carries
 * facts about the media file.
 */
package com.bitmovin.player.model.advertising

/**
 * An ad that plays: linear (it takes the place of the content) or an overlay.
 */
interface Ad {
    val width: Int
    val height: Int
    val isLinear: Boolean
    val id: String?
    val mediaFileUrl: String?
    val clickThroughUrl: String?
    val data: AdData?
}

/**
 * A linear ad: it plays for its duration, and may be skipped after skippableAfter seconds.
 */
interface LinearAd : Ad {
    val duration: Double
    val skippableAfter: Double?
}

/**
 * Adds no members; it only marks an Ad as an overlay.
 */
interface OverlayAd : Ad

/**
 * What the ad server says of an ad's media file.
 */
interface AdData {
    val mimeType: String?
    val bitrate: Int?
    val minBitrate: Int?
    val maxBitrate: Int?
}
