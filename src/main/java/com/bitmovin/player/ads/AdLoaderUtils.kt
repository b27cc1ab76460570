/*
 * Resolves which source type a schedule item is currently on, for routing to a matching loader or
 * player.
 */
package com.bitmovin.player.ads

import com.bitmovin.player.config.advertising.AdSourceType
import org.slf4j.LoggerFactory

internal object AdLoaderUtils {
    val logger = LoggerFactory.getLogger(MultiAdLoader::class.java)

    fun getAdSourceType(scheduleItem: AdScheduleItem): AdSourceType {
        // An out-of-range sourceIndex throws.
        val source = scheduleItem.adItem.sources[scheduleItem.sourceIndex]
        return source.type
    }
}
