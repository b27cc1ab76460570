/*
 * Static factory helpers that build offline option entries and the options container that holds
 * them, exposed to Java callers through @JvmStatic. Each create method passes its arguments
 * straight to a constructor, except the thumbnail factory, which gives every entry the same fixed
 * stream key. getStreamKey reads an entry's key back.
 */
package com.bitmovin.player.offline.options

import com.google.android.exoplayer2.offline.StreamKey

internal object OptionConverter {

    /**
     * Null entry lists and a null thumbnail entry are passed on without any check here.
     */
    @JvmStatic
    fun createOfflineContentOptions(
        videoOfflineOptionEntries: List<VideoOfflineOptionEntry>?,
        audioOfflineOptionEntries: List<AudioOfflineOptionEntry>?,
        textOfflineOptionEntries: List<TextOfflineOptionEntry>?,
        thumbnailOfflineOptionEntry: ThumbnailOfflineOptionEntry?
    ): OfflineContentOptions {
        return OfflineContentOptions(
            videoOfflineOptionEntries,
            audioOfflineOptionEntries,
            textOfflineOptionEntries,
            thumbnailOfflineOptionEntry
        )
    }

    /**
     * Bitrate, size and fps are non-null primitives, so a caller must supply a value, while id,
     * trackId, label, mimeType, streamKey and state may all be null.
     */
    @JvmStatic
    fun createVideoOfflineOptionEntry(
        id: String?,
        groupIndex: Int,
        trackId: String?,
        label: String?,
        mimeType: String?,
        bitrate: Int,
        size: Int,
        fps: Float,
        streamKey: StreamKey?,
        state: OfflineOptionEntryState?
    ): VideoOfflineOptionEntry {
        return VideoOfflineOptionEntry(
            id,
            groupIndex,
            trackId,
            label,
            mimeType,
            bitrate,
            size,
            fps,
            streamKey,
            state
        )
    }

    @JvmStatic
    fun createAudioOfflineOptionEntry(
        id: String?,
        groupIndex: Int,
        trackId: String?,
        label: String?,
        mimeType: String?,
        bitrate: Int,
        sampleRate: Int,
        streamKey: StreamKey?,
        state: OfflineOptionEntryState?
    ): AudioOfflineOptionEntry {
        return AudioOfflineOptionEntry(
            id,
            groupIndex,
            trackId,
            label,
            mimeType,
            bitrate,
            sampleRate,
            streamKey,
            state
        )
    }

    @JvmStatic
    fun createTextOfflineOptionEntry(
        id: String?,
        groupIndex: Int,
        trackId: String?,
        label: String?,
        mimeType: String?,
        streamKey: StreamKey?,
        state: OfflineOptionEntryState?
    ): TextOfflineOptionEntry {
        return TextOfflineOptionEntry(
            id,
            groupIndex,
            trackId,
            label,
            mimeType,
            streamKey,
            state
        )
    }

    /**
     * The key is always StreamKey(0, 0, 0), meaning period, group and track index zero. Two
     * thumbnail entries with different ids therefore carry equal stream keys, so a key alone
     * cannot tell them apart.
     */
    @JvmStatic
    fun createThumbnailOfflineOptionEntry(id: String?, state: OfflineOptionEntryState?): ThumbnailOfflineOptionEntry {
        return ThumbnailOfflineOptionEntry(id, StreamKey(0, 0, 0), state)
    }

    /**
     * Returns whatever key the entry holds. For entries made by createThumbnailOfflineOptionEntry
     * this is StreamKey(0, 0, 0).
     */
    @JvmStatic
    fun getStreamKey(entry: OfflineOptionEntry): StreamKey = entry.streamKey
}
