/*
 * Wraps a data source factory so that it builds single-sample media sources for sidecar subtitle
 * files.
 */
package com.bitmovin.player.playback.subtitle

import android.net.Uri
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.source.SingleSampleMediaSource
import com.google.android.exoplayer2.upstream.DataSource

/**
 * Creates the media source of a sidecar subtitle file.
 */
class SubtitleMediaSourceFactory(dataSourceFactory: DataSource.Factory) {
    private val factory = SingleSampleMediaSource.Factory(dataSourceFactory)

    /**
     * The format's id becomes the track id, and its MIME type, language and selection flags
     * describe the subtitle; the MIME type must be non-null, or the !! operator throws.
     */
    fun createMediaSource(uri: Uri, format: Format, durationUs: Long): SingleSampleMediaSource =
        factory.setTrackId(format.id).createMediaSource(
            MediaItem.Subtitle(uri, format.sampleMimeType!!, format.language, format.selectionFlags),
            durationUs
        )
}
