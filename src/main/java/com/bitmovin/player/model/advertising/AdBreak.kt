/*
 * Model types for ad scheduling: a break of ads, a tag with its response type, and enums for tag
 * type, quartile and delivery.
 */
package com.bitmovin.player.model.advertising

/**
 * How an ad was asked for: a tag or a break of the schedule.
 */
interface AdConfiguration

/**
 * The ads that play together at one point of the content.
 */
interface AdBreak : AdConfiguration {
    /**
     * Mutable, so holders can add or remove ads in place.
     */
    val ads: MutableList<Ad>
}

/**
 * An ad tag's URL and the kind of response it gives.
 */
data class AdTag(val url: String, val type: AdTagType)

enum class AdTagType {
    VAST,
    VMAP,
    UNKNOWN
}

enum class AdQuartile {
    FIRST_QUARTILE,
    MIDPOINT,
    THIRD_QUARTILE
}

enum class MediaFileDeliveryType {
    PROGRESSIVE,
    STREAMING
}
