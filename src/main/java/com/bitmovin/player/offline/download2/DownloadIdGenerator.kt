/*
 * Builds string ids for stream keys scoped to one offline content, creates a minimal options
 * object, and maps ExoPlayer Download state codes to OfflineOptionEntryState. The state mapping
 * comes in two layers: stateFromCode maps a code by itself, and resolveState applies one exception
 * to it based on the previous state.
 */
@file:JvmName("DownloadIdGenerator")

package com.bitmovin.player.offline.download2

import com.bitmovin.player.offline.OfflineContent
import com.bitmovin.player.offline.OfflineContentHelper
import com.bitmovin.player.offline.options.OfflineContentOptions
import com.bitmovin.player.offline.options.OfflineOptionEntryAction
import com.bitmovin.player.offline.options.OfflineOptionEntryState
import com.bitmovin.player.offline.options.OptionConverter
import com.bitmovin.player.offline.options.ThumbnailOfflineOptionEntry
import com.bitmovin.player.offline.options.VideoOfflineOptionEntry
import com.google.android.exoplayer2.offline.Download
import com.google.android.exoplayer2.offline.StreamKey
import java.util.UUID

fun String.scopeToContent(content: OfflineContent): String = prefixWithContentId(content)

fun StreamKey.getStreamKeyString(): String = formatStreamKey()

/**
 * Joins the three indices with colons, so StreamKey(0, 1, 2) gives "0:1:2".
 */
private fun StreamKey.formatStreamKey(): String = "${this.periodIndex}:${this.groupIndex}:${this.trackIndex}"

/**
 * The result is the id prefix OfflineContentHelper returns for this content, followed by the
 * receiver string unchanged.
 */
private fun String.prefixWithContentId(content: OfflineContent): String =
    "${OfflineContentHelper.getIdPrefix(content)}$this"

/**
 * Same as getStreamKeyString followed by scopeToContent: StreamKey(0, 1, 2) becomes the content's
 * prefix plus "0:1:2".
 */
fun StreamKey.getScopedStreamKey(offlineContent: OfflineContent): String {
    return formatStreamKey().scopeToContent(offlineContent)
}

/**
 * The options hold exactly one video entry, with a fresh random UUID id, fixed -1 and null field
 * values, StreamKey(0, 0, 0) and the given state. The two other entry lists are empty, and the
 * thumbnail entry is passed through as given.
 */
fun createOptions(state: OfflineOptionEntryState?, entry: ThumbnailOfflineOptionEntry?): OfflineContentOptions {
    return OptionConverter.createOfflineContentOptions(
        listOf(
            OptionConverter.createVideoOfflineOptionEntry(
                UUID.randomUUID().toString(),
                -1,
                null,
                null,
                null,
                -1,
                -1,
                -1f,
                StreamKey(0, 0, 0),
                state,
            ),
        ),
        emptyList(),
        emptyList(),
        entry,
    )
}

/**
 * Reads only the first video option. An empty list throws IndexOutOfBoundsException, and an entry
 * of another type throws ClassCastException.
 */
fun getVideoAction(offlineContentOptions: OfflineContentOptions): OfflineOptionEntryAction? {
    return (offlineContentOptions.videoOptions[0] as VideoOfflineOptionEntry).action
}

/**
 * QUEUED and RESTARTING both become SUSPENDED. STOPPED and any code not listed fall through to
 * NOT_DOWNLOADED.
 */
fun stateFromCode(code: Int): OfflineOptionEntryState {
    return when (code) {
        Download.STATE_QUEUED -> OfflineOptionEntryState.SUSPENDED
        Download.STATE_DOWNLOADING -> OfflineOptionEntryState.DOWNLOADING
        Download.STATE_COMPLETED -> OfflineOptionEntryState.DOWNLOADED
        Download.STATE_FAILED -> OfflineOptionEntryState.FAILED
        Download.STATE_REMOVING -> OfflineOptionEntryState.DELETING
        Download.STATE_RESTARTING -> OfflineOptionEntryState.SUSPENDED
        else -> OfflineOptionEntryState.NOT_DOWNLOADED
    }
}

/**
 * A FAILED entry whose download is queued again keeps showing FAILED rather than SUSPENDED. Every
 * other pair follows stateFromCode, so FAILED with DOWNLOADING gives DOWNLOADING.
 */
fun resolveState(state: OfflineOptionEntryState?, code: Int): OfflineOptionEntryState {
    if (state == OfflineOptionEntryState.FAILED && code == Download.STATE_QUEUED) {
        return OfflineOptionEntryState.FAILED
    }

    return stateFromCode(code)
}
