/*
 * Abstract base that follows one offline content's downloads on a shared ExoPlayer DownloadManager
 * and reports state, progress and event codes to a single DownloadObserver. Construction starts a
 * handler thread, registers pause, download and progress listeners, posts DownloadHelper
 * preparation to that thread and calls the subclass's prepare2. After a successful prepare it
 * loads stored track states, replays stored downloads through the download listener and marks
 * itself prepared. It then feeds changes for this content's URI or thumbnail URL into a
 * ProgressTracker, whose progress is passed on to the observer. Subclasses supply the URI, helper
 * and track-state handling, while this class builds thumbnail requests and deletion keys.
 * Callbacks hold a read lock and release takes the write lock, so after release every callback
 * returns early.
 */
package com.bitmovin.player.offline.download2

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.HandlerThread
import com.bitmovin.player.config.media.SourceItem
import com.bitmovin.player.datasource2.ContextDataSourceFactory
import com.bitmovin.player.offline.DownloaderFactory
import com.bitmovin.player.offline.DrmHelper
import com.bitmovin.player.offline.OfflineContent
import com.bitmovin.player.offline.OfflineContentHelper
import com.bitmovin.player.offline.options.OfflineContentOptions
import com.bitmovin.player.offline.options.OfflineOptionEntryAction
import com.bitmovin.player.offline.options.OfflineOptionEntryState
import com.bitmovin.player.offline.options.OptionConverter
import com.bitmovin.player.offline.options.ThumbnailOfflineOptionEntry
import com.bitmovin.player.offline.persistence.ThumbnailStreamKey
import com.bitmovin.player.offline.persistence.TrackEntry
import com.bitmovin.player.offline.persistence.TrackStateFile
import com.bitmovin.player.playback.download.PlaybackPauseListener
import com.bitmovin.player.util.helpers.PlayerUtils
import com.google.android.exoplayer2.offline.Download
import com.google.android.exoplayer2.offline.DownloadHelper
import com.google.android.exoplayer2.offline.DownloadManager
import com.google.android.exoplayer2.offline.DownloadRequest
import com.google.android.exoplayer2.offline.StreamKey
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory
import java.io.IOException
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.read
import kotlin.concurrent.write

/**
 * downloadFlags is only stored here for subclasses; this class never reads it.
 */
internal abstract class MediaDownloadHandler(
    protected val offlineContent: OfflineContent,
    userAgent: String,
    context: Context,
    protected val downloadFlags: Int,
) : DownloadController {

    private val upstreamFactory = ContextDataSourceFactory(context, userAgent, null)
    /**
     * Reads and writes go through the cache for this content's own cache directory, and misses are
     * fetched through upstreamFactory.
     */
    private val cacheFactory = CacheDataSourceFactory(
        OfflineCacheManager.getInstance().getCache(OfflineContentHelper.getCacheDirectory(offlineContent)),
        upstreamFactory,
    )
    /**
     * contentUri and downloadHelper call abstract methods during construction, so subclass
     * overrides run before the subclass's own properties are initialized.
     */
    val contentUri = getSourceUri(offlineContent.sourceItem)
    private val downloadHelper = createDownloadHelper(cacheFactory)

    /**
     * There is one observer at a time. It is null before setListener and again after release,
     * which makes every notify call a no-op then.
     */
    private var callback: DownloadObserver? = null
    private var initialized = false
    /**
     * Lets onSuspended and onResumed report only real transitions, not repeated pause or resume
     * calls.
     */
    private var suspended = false
    private var prepareFailed = false
    private var released = false

    private val trackStateFile = TrackStateFile(OfflineContentHelper.getTrackStateFile(offlineContent))
    private val lock = ReentrantReadWriteLock()

    /**
     * Shared with subclasses, which set it through applyTrackState, applyDownloadState or
     * resetStateChanged. getThumbnailOption reports the current value.
     */
    @JvmField
    protected var state = OfflineOptionEntryState.NOT_DOWNLOADED

    private val downloadManager =
        OfflineDownloadManager.getOrCreateManager(offlineContent, context, userAgent)
    protected val progressPoller = ProgressTracker(downloadManager, 1000)

    /**
     * Helper preparation and progress refreshes run on this thread rather than the caller's.
     * release clears its queue and quits it.
     */
    private val handlerThread = HandlerThread("trackStateIOHandler")

    private val pauseListener = object : PlaybackPauseListener {
        override fun onPause() = this@MediaDownloadHandler.onSuspended()

        override fun onResume() = this@MediaDownloadHandler.onResumed()
    }

    /**
     * loadDownloads also calls this listener directly, so stored downloads take the same filtering
     * path as live changes.
     */
    private val downloadListener = object : DownloadManager.Listener {
        override fun onDownloadChanged(downloadManager: DownloadManager, download: Download, finalException: Exception?) =
            handleDownloadChanged(download)

        override fun onDownloadRemoved(downloadManager: DownloadManager, download: Download) =
            handleDownloadRemoved(download)

        override fun onInitialized(downloadManager: DownloadManager) = onInitialized2()
    }

    private val progressListener = object : ProgressTracker.ProgressListener {
        override fun onProgress(progress: Float) {
            this@MediaDownloadHandler.onProgress(progress)

            // Progress is on a 0–100 scale. Reaching 100 signals completion once no download runs
            // (a running one's bytes may all be in before its completion is told), then the poller
            // is reset.
            if (progress >= 100 && !progressPoller.hasActiveDownloads()) {
                notifyFinished()
                progressPoller.reset()
            }
        }
    }

    private val prepareCallback = object : DownloadHelper.Callback {
        override fun onPrepareError(helper: DownloadHelper, e: IOException) = onPrepareFailed()

        override fun onPrepared(helper: DownloadHelper) = onPrepared2()
    }

    private val handler: Handler

    /**
     * The thread must be started before its looper is read. Listeners are registered before
     * preparation is posted so no early callback is lost. prepare2 runs here, still inside
     * construction.
     */
    init {
        handlerThread.start()
        handler = Handler(handlerThread.looper)

        downloadManager.addListener(pauseListener)
        downloadManager.addListener(downloadListener)
        progressPoller.setProgressListener(progressListener)

        handler.post { downloadHelper.prepare(prepareCallback) }

        prepare2()
    }

    protected abstract fun getSourceUri(sourceItem: SourceItem): Uri

    protected abstract fun createDownloadHelper(factory: DataSource.Factory): DownloadHelper

    protected abstract fun onTrackStatesLoaded(trackStates: Array<TrackEntry>)

    protected abstract fun prepare2()

    protected open fun onBeforeLoad() {}

    /**
     * Only entries with a ThumbnailStreamKey are applied, and their index is read as a Download
     * state code: an index equal to Download.STATE_COMPLETED gives DOWNLOADED. Returns false for
     * other keys so the caller can handle them itself.
     */
    protected fun applyTrackState(trackState: TrackEntry): Boolean {
        val key = trackState.streamKey
        if (key !is ThumbnailStreamKey) return false

        state = stateFromCode(trackState.index)

        return true
    }

    /**
     * Returns whether the state changed; for example, FAILED plus a queued download stays FAILED
     * and returns false.
     */
    protected fun applyDownloadState(download: Download): Boolean {
        val oldState = state
        state = resolveState(oldState, download.state)

        return oldState != state
    }

    /**
     * If the file cannot be read, event 4001 is reported with the file's absolute path and
     * onTrackStatesLoaded is not called.
     */
    private fun loadTrackStates() {
        val trackStates = try {
            trackStateFile.read(*DownloaderFactory.keyDeserializers)
        } catch (e: IOException) {
            return notifyEvent(
                4001,
                trackStateFile.file.absolutePath,
            )
        }

        onTrackStatesLoaded(trackStates)
    }

    // Replays every stored download through the listener to restore the current state
    private fun loadDownloads() {
        try {
            downloadManager.downloadIndex.getDownloads().use { downloads ->
                if (downloads.moveToFirst()) {
                    do {
                        val download = downloads.download
                        // Passes a null exception. This runs under onPrepared2's read lock, and
                        // handleDownloadChanged can take it again because read locks are
                        // reentrant.
                        downloadListener.onDownloadChanged(downloadManager, download, null)
                    } while (downloads.moveToNext())
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * The refresh is skipped when the calculated progress is 0 or below, so nothing is reported
     * before any bytes count.
     */
    private fun scheduleProgressUpdate() {
        handler.post {
            if (progressPoller.calculateProgress() > 0) {
                refreshProgress()
            }
        }
    }

    /**
     * Clears the prepared flag and sets prepareFailed, which stays true until a later successful
     * prepare. The helper is released and event 1020 is reported.
     */
    private fun onPrepareFailed(): Unit = lock.read {
        if (released) return

        initialized = false
        prepareFailed = true
        downloadHelper.release()

        notifyEvent(1020)
    }

    /**
     * onBeforeLoad runs while the helper is still unreleased. Track states load before stored
     * downloads are replayed, so replayed download states are applied after the stored track
     * states.
     */
    private fun onPrepared2(): Unit = lock.read {
        if (released) return

        onBeforeLoad()
        // Its track groups and manifest stay: the media it prepared stops loading, which would
        // hold a progressive source's file in the cache, locked to the download
        downloadHelper.release()

        loadTrackStates()
        loadDownloads()
        initialized = true
        prepareFailed = false

        // If the manager is not yet initialized, onInitialized2 schedules the update later.
        // Whichever of the two events comes second triggers it.
        if (downloadManager.isInitialized) {
            scheduleProgressUpdate()
        }
    }

    /**
     * Returns when preparation has not finished, leaving the progress update to onPrepared2.
     */
    private fun onInitialized2(): Unit = lock.read {
        if (released || !isPrepared()) return

        scheduleProgressUpdate()
    }

    /**
     * Returns null without a thumbnail track. Otherwise it builds an entry from the track id and
     * the current state.
     */
    fun getThumbnailOption(): ThumbnailOfflineOptionEntry? {
        return offlineContent.sourceItem.thumbnailTrack?.let { track ->
            OptionConverter.createThumbnailOfflineOptionEntry(track.id, state)
        }
    }

    /**
     * Returns true only if the state was something other than NOT_DOWNLOADED before the reset.
     */
    protected fun resetStateChanged(): Boolean {
        val oldState = state
        state = OfflineOptionEntryState.NOT_DOWNLOADED

        return oldState != state
    }

    open fun refreshProgress() = progressPoller.updateProgress()

    protected fun notifyFinished() {
        callback?.onFinished()
    }

    /**
     * The write lock waits for running callbacks that hold the read lock, and the released flag
     * makes a second call a no-op. The callback is cleared first so nothing is reported during
     * teardown, and pending handler tasks are removed before the thread quits.
     */
    override fun release(): Unit = lock.write {
        if (released) return@write
        released = true

        callback = null

        downloadManager.removeListener(downloadListener)
        downloadManager.removeListener(pauseListener)

        progressPoller.setProgressListener(null)
        progressPoller.reset()
        progressPoller.quitThread()
        handler.removeCallbacksAndMessages(null)
        handlerThread.quit()
        downloadHelper.release()
    }

    protected fun notifyOptionsChanged() {
        callback?.onOptionsChanged()
    }

    protected fun onResumed() {
        if (!suspended) return
        suspended = false

        callback?.onResumed()
    }

    protected fun onSuspended() {
        if (suspended) return
        suspended = true

        callback?.onSuspended()
    }

    override fun isPrepared(): Boolean = initialized

    protected fun getDownloadHelper(): DownloadHelper = downloadHelper

    /**
     * Called from handleDownloadRemoved: it drops the request id from the poller and stops polling
     * once no tracked download remains.
     */
    protected open fun onDownloadAdded(download: Download) {
        progressPoller.removeDownloadId(download.request.id)

        if (!progressPoller.hasActiveDownloads()) {
            progressPoller.stop()
        }
    }

    /**
     * Holds the read lock, so release cannot run until this call returns.
     */
    private fun handleDownloadChanged(download: Download): Unit = lock.read {
        if (released) return

        // A download belongs here if its URI equals contentUri, or if it is a thumbnail request
        // whose URI string equals the thumbnail track URL. Without a thumbnail track, thumbnail
        // downloads are ignored.
        val sourceUrlMatches = download.request.uri == contentUri

        if (!sourceUrlMatches) {
            if (download.request.mimeType == TYPE_THUMB) {
                val sourceThumbnailTrack = offlineContent.sourceItem.thumbnailTrack ?: return

                if (!PlayerUtils.equalsNullSafe(sourceThumbnailTrack.url, download.request.uri.toString())) {
                    return
                }
            } else {
                return
            }
        }

        onDownloadStateChanged(download)
    }

    /**
     * Uses the same URI and thumbnail filter as handleDownloadChanged.
     */
    private fun handleDownloadRemoved(download: Download): Unit = lock.read {
        if (released) return

        val sourceUrlMatches = download.request.uri == contentUri

        if (!sourceUrlMatches) {
            if (download.request.mimeType == TYPE_THUMB) {
                val sourceThumbnailTrack = offlineContent.sourceItem.thumbnailTrack ?: return

                if (!PlayerUtils.equalsNullSafe(sourceThumbnailTrack.url, download.request.uri.toString())) {
                    return
                }
            } else {
                return
            }
        }

        onDownloadAdded(download)
    }

    override fun isPrepareFailed(): Boolean = prepareFailed

    /**
     * QUEUED and DOWNLOADING register the request id and REMOVING unregisters it. FAILED reports
     * event 2201 when failureReason is 1001 and 2202 otherwise, while STOPPED and COMPLETED change
     * nothing.
     */
    protected open fun onDownloadStateChanged(download: Download) {
        when (download.state) {
            Download.STATE_QUEUED,
            Download.STATE_DOWNLOADING -> progressPoller.addDownloadId(download.request.id)
            Download.STATE_STOPPED -> Unit
            Download.STATE_FAILED -> {
                if (download.failureReason == 1001) {
                    notifyEvent(2201)
                } else {
                    notifyEvent(2202)
                }
            }
            Download.STATE_COMPLETED -> Unit
            Download.STATE_REMOVING -> progressPoller.removeDownloadId(download.request.id)
        }

        // When the last active id is gone, polling stops and progress is pushed once more. A value
        // of 100 there reaches notifyFinished through the progress listener.
        if (progressPoller.hasActiveDownloads()) {
            progressPoller.start()
        } else {
            progressPoller.stop()
            progressPoller.updateProgress()
        }
    }

    /**
     * Handles only the thumbnail. It returns one id, the content prefix plus "thumb", when the
     * action is DELETE. The result is empty without a track, without an option, with a null
     * action, or for DOWNLOAD.
     */
    override fun getDeletionKeys(offlineContentOptions: OfflineContentOptions): List<String> {
        val thumbnailTrack = offlineContent.sourceItem.thumbnailTrack
        val thumbnailOption = offlineContentOptions.thumbnailOption
        if (thumbnailTrack == null || thumbnailOption == null) return emptyList()

        val action = thumbnailOption.action?.let {
            return@let it
        } ?: return emptyList()

        return when (action) {
            OfflineOptionEntryAction.DOWNLOAD -> emptyList()
            OfflineOptionEntryAction.DELETE -> listOf(getContentScopedId(TYPE_THUMB))
        }
    }

    /**
     * For DOWNLOAD it builds one request whose id is the content prefix plus "thumb", with the
     * track URL and the DRM key set id. Its mime type TYPE_THUMB is what handleDownloadChanged
     * checks to route the thumbnail download back here.
     */
    override fun getDownloadRequests(offlineContentOptions: OfflineContentOptions): List<DownloadRequest> {
        val thumbnailTrack = offlineContent.sourceItem.thumbnailTrack
        val thumbnailOption = offlineContentOptions.thumbnailOption
        if (thumbnailTrack == null || thumbnailOption == null) return emptyList()

        val drmData = DrmHelper.loadKeySetId(offlineContent)

        val action = thumbnailOption.action?.let {
            return@let it
        } ?: return emptyList()

        return when (action) {
            OfflineOptionEntryAction.DOWNLOAD -> listOf(
                DownloadRequest.Builder(
                    getContentScopedId(TYPE_THUMB),
                    Uri.parse(thumbnailTrack.url),
                ).setMimeType(TYPE_THUMB).setKeySetId(drmData).build(),
            )
            OfflineOptionEntryAction.DELETE -> emptyList()
        }
    }

    override fun setListener(callback: DownloadObserver?) {
        this.callback = callback
    }

    protected fun onProgress(progress: Float) {
        callback?.onProgress(progress)
    }

    /**
     * The event code and its string arguments are forwarded unchanged as onKeysUpdated.
     */
    protected fun notifyEvent(eventCode: Int, vararg args: String) {
        callback?.onKeysUpdated(eventCode, *args)
    }

    /**
     * StreamKey(0, 1, 2) gives the content's prefix plus "0:1:2".
     */
    protected fun getStreamKeyId(streamKey: StreamKey): String {
        return getContentScopedId(streamKey.getStreamKeyString())
    }

    private fun getContentScopedId(id: String): String {
        return id.scopeToContent(offlineContent)
    }

    companion object {
        /**
         * Serves both as the mime type of thumbnail requests and as the suffix of their scoped id.
         */
        const val TYPE_THUMB = "thumb"
    }
}
