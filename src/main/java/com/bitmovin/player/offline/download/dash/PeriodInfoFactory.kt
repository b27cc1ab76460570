package com.bitmovin.player.offline.download.dash

import com.google.android.exoplayer2.drm.DrmSessionManager
import com.google.android.exoplayer2.source.dash.DashMediaPeriod
import com.google.android.exoplayer2.source.dash.manifest.Period

internal open class PeriodInfoFactory {
    open fun map(period: Period): DashTrackGroupMapping {
        // Only the second element, per-group info carrying adaptation-set indices, is used; a
        // dummy DRM session manager suffices because no playback session is opened.
        val trackGroupArray = DashMediaPeriod.buildTrackGroups(
            DrmSessionManager.getDummyDrmSessionManager(),
            period.adaptationSets,
            period.eventStreams
        ).second
        return DashTrackGroupMapping(
            period.adaptationSets,
            trackGroupArray.map { it.adaptationSetIndices }
        )
    }
}
