package com.bitmovin.player.ads

import com.bitmovin.player.config.advertising.AdSource
import com.bitmovin.player.config.advertising.AdSourceType
import com.bitmovin.player.model.advertising.AdTag
import com.bitmovin.player.model.advertising.AdTagType

internal object AdTagMapper {

    /**
     * Converts the [AdScheduleItem] to an array of [AdTag] objects that match the remaining waterfall chain
     * after the current source.
     *
     * E.g. For the sources [ima|vast|vpaid] configured for this item:
     * if waterfallingIndex == 0 && sourceCount == 3, return [vast|vpaid]
     * if waterfallingIndex == 1 && sourceCount == 3, return [vpaid]
     * if waterfallingIndex == 2 && sourceCount == 3, return []
     */
    internal fun AdScheduleItem.getAdTags(): Array<AdTag> {
        // takeLast counts from the end, so this returns the sources after waterfallingIndex only
        // when sourceCount equals the number of sources. A negative count throws
        // IllegalArgumentException, and a count above the list size returns the whole list.
        return this.adItem.sources
            .takeLast(sourceCount - sourceIndex - 1)
            .map { it.toAdTag() }
            .toTypedArray()
    }

    /**
     * Maps the [AdSource] to store into an [AdTag] with a specified [AdTagType],
     * or falls back on the default [AdTagType] for the current [AdSourceType]
     * if no [AdTagType] is given
     */
    private fun AdSource.toAdTag(requestedAdTagType: AdTagType? = null): AdTag {
        // An explicit type always wins. Every current source type falls back to UNKNOWN.
        val adTagType = requestedAdTagType ?: type.defaultAdTagType
        return AdTag(tag, adTagType)
    }

    private val AdSourceType.defaultAdTagType: AdTagType
        get() {
            // The when is exhaustive without an else branch, so adding an AdSourceType value fails
            // compilation here until it is mapped.
            return when (this) {
                AdSourceType.IMA -> AdTagType.UNKNOWN
                AdSourceType.UNKNOWN -> AdTagType.UNKNOWN
                AdSourceType.PROGRESSIVE -> AdTagType.UNKNOWN
            }
        }
}
