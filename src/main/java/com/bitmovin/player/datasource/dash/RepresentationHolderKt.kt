/*
 * Builds a BitmovinRepresentationHolderImpl around a DASH representation; BitmovinDashChunkSource
 * uses it when replacing its holders.
 */
package com.bitmovin.player.datasource.dash

import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.source.dash.PlayerEmsgHandler
import com.google.android.exoplayer2.source.dash.manifest.Representation

/**
 * The receiver becomes the holder's representation; the other arguments pass through in order.
 */
fun Representation.wrapWithBitmovinHolder(
    periodDurationUs: Long,
    trackType: Int,
    enableEventMessageTrack: Boolean,
    closedCaptionFormats: List<Format>?,
    playerEmsgHandler: PlayerEmsgHandler.PlayerTrackEmsgHandler?
): BitmovinRepresentationHolderImpl =
    BitmovinRepresentationHolderImpl(
        periodDurationUs,
        trackType,
        this,
        enableEventMessageTrack,
        closedCaptionFormats,
        playerEmsgHandler
    )
