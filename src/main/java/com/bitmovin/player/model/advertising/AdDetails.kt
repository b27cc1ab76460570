/*
 * The data classes compare and hash by all their fields, and every field is nullable.
 */
package com.bitmovin.player.model.advertising

// The parts of an ad's description that the ad server gives.

data class AdSystem(val name: String?, val version: String?)

data class Advertiser(val name: String?, val id: String?)

data class AdSurvey(val uri: String?, val type: String?)

data class Creative(val id: String?, val adId: String?, val universalAdId: UniversalAdId?)

data class UniversalAdId(val idRegistry: String?, val value: String?)

/**
 * Has no fields and is not a data class, so an instance equals only itself.
 */
class AdPricing
