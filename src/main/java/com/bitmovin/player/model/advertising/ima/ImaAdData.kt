/*
 * Extends AdData with the IMA details of an ad, all read-only here. Only wrapperAdIds is non-null;
 * the other fields may be null. Being an array, wrapperAdIds compares by reference, and anyone
 * holding it can change its contents.
 */
package com.bitmovin.player.model.advertising.ima

import com.bitmovin.player.model.advertising.AdData
import com.bitmovin.player.model.advertising.AdPricing
import com.bitmovin.player.model.advertising.AdSurvey
import com.bitmovin.player.model.advertising.AdSystem
import com.bitmovin.player.model.advertising.Advertiser
import com.bitmovin.player.model.advertising.Creative
import com.bitmovin.player.model.advertising.MediaFileDeliveryType

/**
 * What the IMA SDK tells of an ad, from its VAST response.
 */
interface ImaAdData : AdData {
    val adTitle: String?
    val adSystem: AdSystem?
    val wrapperAdIds: Array<String>
    val adDescription: String?
    val advertiser: Advertiser?
    val apiFramework: String?
    val creative: Creative?
    val mediaFileId: String?
    val delivery: MediaFileDeliveryType?
    val codec: String?
    val minSuggestedDuration: Double?
    val pricing: AdPricing?
    val survey: AdSurvey?
    val dealId: String?
    val traffickingParameters: String?
}
