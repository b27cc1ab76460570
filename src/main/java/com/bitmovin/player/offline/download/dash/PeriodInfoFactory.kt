package com.bitmovin.player.offline.download.dash

import com.google.android.exoplayer2.source.dash.manifest.Period

internal open class PeriodInfoFactory {
    open fun map(period: Period): DashTrackGroupMapping {
        // ExoPlayer 2.14.2's DashMediaPeriod builds its track groups privately: each adaptation set
        // is taken as its own track group, as DashMediaPeriod groups them for a period whose sets
        // declare no adaptation-set switching, trick play or embedded event and caption tracks.
        return DashTrackGroupMapping(
            period.adaptationSets,
            period.adaptationSets.indices.map { intArrayOf(it) }
        )
    }
}
