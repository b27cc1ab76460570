/*
 * Turns an IMA SDK ad into the player's own ad model. Linear ads become DefaultLinearAd with VAST
 * media size, duration and skip offset, and others become DefaultOverlayAd with the ad's plain
 * width and height. Both carry the same detail data from buildAdDetails, a click-through URL read
 * by reflection, and a media URL and delivery type taken from the optional SourceItem. The JvmName
 * annotation exposes these top-level functions to Java as the class ImaAdBuilder.
 */
@file:JvmName("ImaAdBuilder")

package com.bitmovin.player.ads

import com.bitmovin.player.config.media.MediaSourceType
import com.bitmovin.player.config.media.SourceItem
import com.bitmovin.player.model.advertising.Ad
import com.bitmovin.player.model.advertising.AdSurvey
import com.bitmovin.player.model.advertising.AdSystem
import com.bitmovin.player.model.advertising.Advertiser
import com.bitmovin.player.model.advertising.Creative
import com.bitmovin.player.model.advertising.MediaFileDeliveryType
import com.bitmovin.player.model.advertising.UniversalAdId
import org.slf4j.LoggerFactory
import com.google.ads.interactivemedia.v3.api.Ad as IMAAd

/**
 * Created on first use, which only happens when the reflective click-through lookup fails.
 */
private val logger by lazy { LoggerFactory.getLogger("ImaAdBuilder") }

fun build(ad: IMAAd, item: SourceItem?): Ad {
    return buildAdByType(ad, item)
}

private fun buildAdByType(ad: IMAAd, item: SourceItem?): Ad = if (ad.isLinear) {
    buildLinearAd(ad, item)
} else {
    buildNonLinearAd(ad, item)
}

private fun buildLinearAd(ad: IMAAd, item: SourceItem?): DefaultLinearAd {
    val id = ad.adId
    val width = ad.vastMediaWidth
    val height = ad.vastMediaHeight
    val duration = ad.duration
    // -1.0 is treated as "not skippable" and becomes null, while any other offset, such as 5.0, is
    // passed through.
    val skipOffset = if (ad.skipTimeOffset == -1.0) null else ad.skipTimeOffset
    // Without a SourceItem the ad has no media file URL.
    val sourceUrl = item?.let(::getSourceUrl)
    val clickThroughUrl = getClickThroughUrl(ad)
    val adData = buildAdDetails(ad, item)

    return DefaultLinearAd(
        width = width,
        height = height,
        duration = duration,
        skippableAfter = skipOffset,
        id = id,
        mediaFileUrl = sourceUrl,
        clickThroughUrl = clickThroughUrl,
        data = adData
    )
}

private fun buildNonLinearAd(ad: IMAAd, item: SourceItem?): DefaultOverlayAd {
    val id = ad.adId
    val width = ad.width
    val height = ad.height
    val sourceUrl = item?.let(::getSourceUrl)
    val clickThroughUrl = getClickThroughUrl(ad)
    val adData = buildAdDetails(ad, item)

    return DefaultOverlayAd(
        width = width,
        height = height,
        id = id,
        mediaFileUrl = sourceUrl,
        clickThroughUrl = clickThroughUrl,
        data = adData
    )
}

/**
 * The second argument of AdSystem, Advertiser and AdSurvey is always null here, and delivery is
 * null when no SourceItem is given.
 */
private fun buildAdDetails(ad: IMAAd, item: SourceItem?): DefaultImaAdData =
    DefaultImaAdData(
        adTitle = ad.title,
        adSystem = AdSystem(ad.adSystem, null),
        wrapperAdIds = ad.adWrapperIds,
        adDescription = ad.description,
        advertiser = Advertiser(ad.advertiserName, null),
        creative = Creative(
            ad.creativeId,
            ad.creativeAdId,
            UniversalAdId(
                ad.universalAdIdRegistry,
                ad.universalAdIdValue
            )
        ),
        delivery = item?.let(::getDeliveryType),
        survey = AdSurvey(ad.surveyUrl, null),
        mimeType = ad.contentType,
        bitrate = ad.vastMediaBitrate,
        dealId = ad.dealId,
        traffickingParameters = ad.traffickingParameters
    )

// Reads the click-through URL reflectively from the ad implementation's private field
private fun getClickThroughUrl(ad: IMAAd): String? {
    // Any exception, including a missing field, blocked access or a failed cast, ends in a debug
    // log and a null URL.
    return try {
        val field = ad::class.java.getDeclaredField("clickThroughUrl")
        field.isAccessible = true
        // A null field value fails this cast and so also yields null through the catch block.
        field.get(ad) as String
    } catch (ex: Exception) {
        logger.debug("Couldn't extract `clickThroughUrl` from IMA ad.")
        null
    }
}

private fun getSourceUrl(item: SourceItem): String? {
    return when (item.type) {
        MediaSourceType.HLS -> item.hlsSource?.url
        MediaSourceType.DASH -> item.dashSource?.url
        MediaSourceType.SMOOTH -> item.smoothSource?.url
        // Only the first progressive source counts, and an empty or null list gives null.
        MediaSourceType.PROGRESSIVE -> item.progressiveSources?.getOrNull(0)?.url
        else -> null
    }
}

/**
 * Only PROGRESSIVE maps to progressive delivery; every other type, including unknown ones, counts
 * as streaming.
 */
private fun getDeliveryType(item: SourceItem): MediaFileDeliveryType =
    when (item.type) {
        MediaSourceType.PROGRESSIVE -> MediaFileDeliveryType.PROGRESSIVE
        else -> MediaFileDeliveryType.STREAMING
    }
