/*
 * Builds what the ad code reports about a scheduled item: a break with a fresh random id and its
 * resolved time, a configuration naming the tag the item's current source asks for, and a replaced
 * duration. Both tag-building types use an empty tag string when getTag yields null, so a tag
 * object always exists.
 */
package com.bitmovin.player.ads

import com.bitmovin.player.model.advertising.Ad
import com.bitmovin.player.model.advertising.AdBreak
import com.bitmovin.player.model.advertising.AdConfiguration
import com.bitmovin.player.model.advertising.AdTag
import com.bitmovin.player.model.advertising.AdTagType
import java.util.UUID

/**
 * A break of the schedule: its id, its time in the content (seconds), the position it was given
 * ("pre", "post" or a time) and the tag its ads come from.
 */
internal class AdBreakDefinition(
    val id: String,
    val scheduleTime: Double,
    val position: String?,
    val tag: AdTag
) : AdBreak {
    /**
     * Starts empty; as a mutable list it can be filled after the break is created.
     */
    override val ads: MutableList<Ad> = ArrayList()

    /**
     * The break of a schedule item's current source, at the given time.
     */
    constructor(item: AdScheduleItem, scheduleTime: Double, type: AdTagType) :
        this(UUID.randomUUID().toString(), scheduleTime, item.adItem.position, AdTag(getTag(item) ?: "", type))
}

/**
 * The tag a schedule item's current source asks for, with the kind of response it gave, if known.
 */
internal class AdTagConfiguration(item: AdScheduleItem, type: AdTagType?) : AdConfiguration {
    /**
     * A null type becomes UNKNOWN, so the tag always has a type.
     */
    val tag = AdTag(getTag(item) ?: "", type ?: AdTagType.UNKNOWN)
}

/**
 * Seconds of the content that an ad replaces.
 */
internal data class ReplaceContentDuration(val duration: Double?)
