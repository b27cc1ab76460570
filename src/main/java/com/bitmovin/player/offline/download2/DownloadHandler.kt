/*
 * Builds the offline options for a content from the download helper's track groups of period 0,
 * turning each audio, video and text format into an option entry tagged with a StreamKey and the
 * state found for that key in a shared concurrent map. Options marked DOWNLOAD or DELETE are
 * turned back into stream keys, giving one download request or one deletion id per key on top of
 * the superclass's own. Download callbacks whose request mime type is "ss", "hls" or "dash" update
 * that map and then report changed options or a finished content. Persisted track states loaded
 * through onTrackStatesLoaded seed the map, and release empties it.
 */
package com.bitmovin.player.offline.download2

import android.content.Context
import com.bitmovin.player.offline.DrmHelper
import com.bitmovin.player.offline.OfflineContent
import com.bitmovin.player.offline.OfflineOptionEntries
import com.bitmovin.player.offline.options.AudioOfflineOptionEntry
import com.bitmovin.player.offline.options.OfflineContentOptions
import com.bitmovin.player.offline.options.OfflineOptionEntryAction
import com.bitmovin.player.offline.options.OfflineOptionEntryState
import com.bitmovin.player.offline.options.OptionConverter
import com.bitmovin.player.offline.options.TextOfflineOptionEntry
import com.bitmovin.player.offline.options.VideoOfflineOptionEntry
import com.bitmovin.player.offline.persistence.SerializableKey
import com.bitmovin.player.offline.persistence.TrackEntry
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.offline.Download
import com.google.android.exoplayer2.offline.DownloadRequest
import com.google.android.exoplayer2.offline.StreamKey
import com.google.android.exoplayer2.source.TrackGroupArray
import java.util.concurrent.ConcurrentHashMap

/**
 * Subclasses supply the request mime type and the mapping from persisted keys, and may change how
 * each track's StreamKey is built.
 */
internal abstract class DownloadHandler(
    offlineContent: OfflineContent,
    userAgent: String,
    context: Context,
    flags: Int
) : MediaDownloadHandler(offlineContent, userAgent, context, flags) {

    /**
     * Created on first use by getDownloadStates; every write stores a state other than
     * NOT_DOWNLOADED, and a key that is absent reads as NOT_DOWNLOADED.
     */
    private var downloadStates: ConcurrentHashMap<StreamKey, OfflineOptionEntryState>? = null

    override fun getCurrentOptions(): OfflineContentOptions {
            // Throws IllegalStateException before preparation, and syncStreamStates calls this
            // too, so it has the same precondition.
            check(isPrepared()) { "DownloadHandler not prepared" }
            val thumbnailEntry = getThumbnailOption()
            val downloadHelper = getDownloadHelper()
            // Only period 0 is read, which matches the period index passed to buildTrackOptions
            // below.
            val trackGroups = downloadHelper.getTrackGroups(0)
            // Without any track group there are no per-track keys, so a single state is looked up
            // under StreamKey(0, 0, 0) and handed to createOptions with the thumbnail entry.
            if (trackGroups == TrackGroupArray.EMPTY) {
                val key = StreamKey(0, 0, 0)
                return createOptions(getDownloadState(key), thumbnailEntry)
            }
            val (videoEntries, audioEntries, textEntries) = buildTrackOptions(trackGroups, 0)
            return OptionConverter.createOfflineContentOptions(
                videoEntries,
                audioEntries,
                textEntries,
                thumbnailEntry
            )
        }

    /**
     * By default the group index is returned unchanged.
     */
    protected open fun selectTrackIndex(groupIndex: Int, trackIndex: Int): Int = groupIndex

    /**
     * The key of a group's track: by default the period, the group from selectTrackIndex and the
     * track's index in the group.
     */
    protected open fun createStreamKey(periodIndex: Int, groupIndex: Int, trackIndex: Int, format: Format): StreamKey =
        StreamKey(periodIndex, groupIndex, trackIndex)

    /**
     * onTrackStatesLoaded stores states under the keys returned here, so loaded states only appear
     * in the options when these equal the keys createStreamKey builds for the same tracks.
     */
    protected abstract fun toStreamKey(key: SerializableKey<*>): StreamKey

    /**
     * Nothing extra is prepared at this level.
     */
    override fun prepare2() = Unit

    /**
     * Walks every format of every group in order; with the default key functions, a period with
     * two groups of 3 and 2 formats yields keys (0,0,0), (0,0,1), (0,0,2), (0,1,0) and (0,1,1).
     */
    private fun buildTrackOptions(
        trackGroups: TrackGroupArray,
        periodIndex: Int
    ): Triple<List<VideoOfflineOptionEntry>, List<AudioOfflineOptionEntry>, List<TextOfflineOptionEntry>> {
        val videoEntries = ArrayList<VideoOfflineOptionEntry>()
        val audioEntries = ArrayList<AudioOfflineOptionEntry>()
        val textEntries = ArrayList<TextOfflineOptionEntry>()
        for (trackGroupIndex in 0 until trackGroups.length) {
            val trackGroup = trackGroups[trackGroupIndex]
            for (formatIndex in 0 until trackGroup.length) {
                val format = trackGroup.getFormat(formatIndex)
                // The resolved index becomes the group part of the key, while formatIndex stays
                // the track part.
                val resolvedIndex = selectTrackIndex(trackGroupIndex, formatIndex)
                val streamKey = createStreamKey(periodIndex, resolvedIndex, formatIndex, format)
                val state = getDownloadState(streamKey)
                // A format whose type is not audio, video or text gets a key and a state lookup
                // but no entry.
                when (OfflineStreamKeys.getTrackType(format)) {
                    C.TRACK_TYPE_AUDIO -> {
                        audioEntries.add(
                            OptionConverter.createAudioOfflineOptionEntry(
                                format.id,
                                format.bitrate,
                                format.sampleMimeType,
                                format.codecs,
                                format.language,
                                format.channelCount,
                                format.sampleRate,
                                streamKey,
                                state
                            )
                        )
                    }
                    C.TRACK_TYPE_VIDEO -> {
                        videoEntries.add(
                            OptionConverter.createVideoOfflineOptionEntry(
                                format.id,
                                format.bitrate,
                                format.sampleMimeType,
                                format.codecs,
                                format.language,
                                format.width,
                                format.height,
                                format.frameRate,
                                streamKey,
                                state
                            )
                        )
                    }
                    C.TRACK_TYPE_TEXT -> {
                        textEntries.add(
                            OptionConverter.createTextOfflineOptionEntry(
                                format.id,
                                format.bitrate,
                                format.sampleMimeType,
                                format.codecs,
                                format.language,
                                streamKey,
                                state
                            )
                        )
                    }
                }
            }
        }
        return Triple(videoEntries, audioEntries, textEntries)
    }

    /**
     * The superclass's ids come first, then one id per option marked DELETE, each built by
     * getStreamKeyId.
     */
    override fun getDeletionKeys(offlineContentOptions: OfflineContentOptions): List<String> {
        val streamKeys = getDeleteStreamKeys(offlineContentOptions)
        val keys = super.getDeletionKeys(offlineContentOptions).toMutableList()
        streamKeys.forEach { keys.add(getStreamKeyId(it)) }
        return keys
    }

    override fun getDownloadRequests(offlineContentOptions: OfflineContentOptions): List<DownloadRequest> {
        val streamKeys = getDownloadStreamKeys(offlineContentOptions)
        val requests = super.getDownloadRequests(offlineContentOptions).toMutableList()
        // The DRM key set id is loaded once and attached to every request in this call.
        val drmData = DrmHelper.loadKeySetId(offlineContent)
        streamKeys.forEach { key ->
            val id = getStreamKeyId(key)
            // A null type throws here, but only when at least one option is marked DOWNLOAD.
            val type = getDownloadType()!!
            val source = contentUri
            // Each request carries exactly one stream key, so every stream is downloaded and
            // tracked under its own id.
            requests.add(DownloadRequest.Builder(id, source).setMimeType(type).setStreamKeys(listOf(key)).setKeySetId(drmData).build())
        }
        return requests
    }

    override fun onDownloadAdded(download: Download) {
        OfflineStreamKeys.getLogger().debug("Download ${download.request.id} removed")
        super.onDownloadAdded(download)
        // Stream requests update the state map; a "thumb" request reports through
        // resetStateChanged; any other type is ignored.
        val isStreamDownload = when (download.request.mimeType) {
            "ss", "hls", "dash" -> updateStreamStates(
                download
            )
            "thumb" -> resetStateChanged()
            else -> false
        }

        // Only a stream download whose handling reported a change reaches the notifications.
        if (!isStreamDownload) return
        // The options are reported again while the poller still tracks downloads, and the content
        // as finished once none remain.
        if (progressPoller.hasTrackedDownloads()) {
            notifyOptionsChanged()
        } else {
            notifyFinished()
        }
    }

    override fun release() {
        super.release()
        // The map is emptied after the superclass releases; getDownloadStates creates one if none
        // existed yet.
        getDownloadStates().clear()
    }

    override fun onDownloadStateChanged(download: Download) {
        super.onDownloadStateChanged(download)
        OfflineStreamKeys.getLogger().debug("Download changed for ${download.request.id} to ${download.state}")
        // A "thumb" request is handled by applyDownloadState and its result decides whether
        // options are reported.
        val isStreamDownload = when (download.request.mimeType) {
            "ss", "hls", "dash" -> syncStreamStates(
                download
            )
            "thumb" -> applyDownloadState(download)
            else -> false
        }
        if (!isStreamDownload) return
        // A completed stream download does not report the options here.
        if (download.state != Download.STATE_COMPLETED) {
            notifyOptionsChanged()
        }
    }

    /**
     * Becomes the mime type of every request built in getDownloadRequests and must not be null
     * once any option is marked DOWNLOAD.
     */
    protected abstract fun getDownloadType(): String?

    override fun onTrackStatesLoaded(trackStates: Array<TrackEntry>) {
        // Entries that applyTrackState accepts are not put in the map; the rest get their state
        // from stateFromCode of the stored index, and with duplicate keys the last entry wins
        // before the split into NOT_DOWNLOADED and other states.
        val (notDownloaded, downloaded) = trackStates
            .asSequence()
            .filterNotNull()
            .filter { !applyTrackState(it) }
            .map { entry -> toStreamKey(entry.streamKey) to stateFromCode(entry.index) }
            .filter { entry -> entry.first != null }
            .associate { it.first to it.second }
            .toList()
            .partition { it.second == OfflineOptionEntryState.NOT_DOWNLOADED }
        // A stored NOT_DOWNLOADED state removes the key, keeping the map free of that value.
        notDownloaded.forEach { (key, _) ->
            getDownloadStates().remove(key)
        }
        downloaded.forEach { (key, state) ->
            getDownloadStates()[key] = state
        }
    }

    /**
     * An absent key is reported as NOT_DOWNLOADED.
     */
    private fun getDownloadState(key: StreamKey): OfflineOptionEntryState =
        getDownloadStates()[key] ?: OfflineOptionEntryState.NOT_DOWNLOADED

    private fun getDownloadStates(): ConcurrentHashMap<StreamKey, OfflineOptionEntryState> {
        val states = downloadStates ?: ConcurrentHashMap()
        downloadStates = states
        return states
    }

    /**
     * Stream keys of all options whose action is DOWNLOAD.
     */
    private fun getDownloadStreamKeys(offlineContentOptions: OfflineContentOptions): List<StreamKey> {
        val entries = OfflineOptionEntries.getEntries(offlineContentOptions)
        return OfflineStreamKeys.filterByAction(entries, OfflineOptionEntryAction.DOWNLOAD)
    }

    /**
     * Stream keys of all options whose action is DELETE.
     */
    private fun getDeleteStreamKeys(offlineContentOptions: OfflineContentOptions): List<StreamKey> {
        val entries = OfflineOptionEntries.getEntries(offlineContentOptions)
        return OfflineStreamKeys.filterByAction(entries, OfflineOptionEntryAction.DELETE)
    }

    /**
     * Handles an added stream download: a request without keys resets everything, otherwise only
     * the request's keys leave the map.
     */
    private fun updateStreamStates(download: Download): Boolean {
        val keysForAction = download.request.streamKeys
        // A request without stream keys covers every stream of the content
        if (keysForAction.isEmpty()) {
            getDownloadStates().clear()
            // The content-wide state inherited from the superclass is reset along with the map.
            state = OfflineOptionEntryState.NOT_DOWNLOADED
            getDownloadStates().entries
                .asSequence()
                .filter { it.value != OfflineOptionEntryState.NOT_DOWNLOADED }
                .forEach { it.setValue(OfflineOptionEntryState.NOT_DOWNLOADED) }
            return true
        }
        // Example: request keys [A, B] and map {A: DOWNLOADED, C: DOWNLOADING} removes A and
        // returns true; if none of the request's keys are in the map, nothing is removed and false
        // is returned.
        val removedStreamKeys = getDownloadStates().entries.filter { keysForAction.contains(it.key) }
            .associate { it.key to it.value }
        removedStreamKeys.keys.forEach { getDownloadStates().remove(it) }
        val hasRemainingState = removedStreamKeys.values.any { it != OfflineOptionEntryState.NOT_DOWNLOADED }
        return hasRemainingState
    }

    /**
     * Moves each affected key to the state resolveState derives from its stored state and the
     * download's state, and returns whether any key changed.
     */
    private fun syncStreamStates(download: Download): Boolean {
        var changed = false
        val keysForAction = download.request.streamKeys.toMutableList()
        // A request without stream keys covers every available option
        if (keysForAction.isEmpty()) {
            // Expanding to all options needs the handler to be prepared, since getCurrentOptions
            // checks that.
            val entries = OfflineOptionEntries.getEntries(getCurrentOptions())
            keysForAction.addAll(entries.map { OptionConverter.getStreamKey(it) })
        }
        keysForAction.forEach { key ->
            val currentState = getDownloadStates()[key]
            val newState = resolveState(currentState, download.state)
            // A key with no stored state counts as changed whenever the new state is not null,
            // NOT_DOWNLOADED included, because the missing value is null rather than
            // NOT_DOWNLOADED.
            if (currentState != newState) {
                changed = true
            }
            // A NOT_DOWNLOADED result removes the key, so the map holds only keys in other states.
            if (newState != OfflineOptionEntryState.NOT_DOWNLOADED) {
                getDownloadStates()[key] = newState
            } else {
                getDownloadStates().remove(key)
            }
        }
        return changed
    }
}
