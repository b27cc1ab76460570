/*
 * Keeps one ExoPlayer DownloadManager per offline content root folder and lets callers query,
 * pause, resume and listen to all of them together. Each manager is created on first request with
 * its own download index, a cache-backed downloader and the current requirements. Each manager is
 * mapped back to its content, so every download change or removal rewrites that content's track
 * state file from the manager's index. Resuming depends on the active flag, which isSatisfied
 * reports as the licence condition. A single RequirementsWatcher, guarded by a lock, holds the
 * requirements that applyRequirements pushes to every manager, and its state changes fan out to
 * registered listeners and the download service.
 */
package com.bitmovin.player.offline.download2

import android.content.Context
import com.bitmovin.player.playback.database.ContextDataSourceFactory
import com.bitmovin.player.playback.download.ContentDownloaderFactory
import com.bitmovin.player.offline.download.RequirementsCondition
import com.bitmovin.player.offline.download.RequirementsController
import com.bitmovin.player.datasource2.UserAgentProvider
import com.bitmovin.player.offline.OfflineContent
import com.bitmovin.player.offline.OfflineContentHelper
import com.bitmovin.player.offline.OfflineContentManager
import com.bitmovin.player.offline.persistence.AdaptiveStreamKey
import com.bitmovin.player.offline.persistence.ProgressiveStreamKey
import com.bitmovin.player.offline.persistence.ThumbnailStreamKey
import com.bitmovin.player.offline.persistence.TrackEntry
import com.bitmovin.player.offline.persistence.TrackStateFile
import com.bitmovin.player.offline.service.BitmovinDownloadService
import com.bitmovin.player.offline.service.DownloadServiceController
import com.google.android.exoplayer2.offline.ActionFileUpgradeUtil
import com.google.android.exoplayer2.offline.DefaultDownloadIndex
import com.google.android.exoplayer2.offline.Download
import com.google.android.exoplayer2.offline.DownloadManager
import com.google.android.exoplayer2.offline.DownloadRequest
import com.google.android.exoplayer2.offline.StreamKey
import com.google.android.exoplayer2.scheduler.Requirements
import com.google.android.exoplayer2.scheduler.RequirementsWatcher
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import com.google.android.exoplayer2.util.PriorityTaskManager
import com.google.android.exoplayer2.util.Util
import java.io.File
import java.util.concurrent.Executors
import java.util.concurrent.locks.ReentrantLock

/**
 * The object acts as the licence condition, as the requirements controller and, through init, as a
 * listener on every manager it creates.
 */
object OfflineDownloadManager
    : RequirementsCondition, DownloadManager.Listener, RequirementsController {
    // One download manager per offline content folder
    private val managers = HashMap<File, DownloadManager>()
    // Reverse map from a manager to its content, read by writeTrackStates under the managers lock.
    private val contents = HashMap<DownloadManager, OfflineContent>()
    // Listeners attached to each manager at creation; it starts with this object, so track states
    // are written for every manager.
    private val listeners = HashSet<DownloadManager.Listener>()
    // Guards requirementsWatcher in createWatcher and applyRequirements; applyRequirements takes
    // the managers monitor while holding it.
    private val lock = ReentrantLock()
    // Listeners passed to createWatcher, which receive the shared watcher's state changes through
    // RequirementsStateListener.
    private val requirementsListeners = HashSet<RequirementsWatcher.Listener>()
    private val requirementsListener = RequirementsStateListener

    // Null until createWatcher or applyRequirements first builds it; while null, getRequirements
    // falls back to the defaults.
    private var requirementsWatcher: RequirementsWatcher? = null
    private var downloadService: DownloadServiceController? = null

    init {
        listeners.add(this)
    }

    // False until setActive(true), so managers created before that stay paused.
    private var active = false

    // The folder key is computed before locking, but the check and the creation share one locked
    // block, so two callers for the same folder get the same manager.
    fun getOrCreateManager(offlineContent: OfflineContent, context: Context, userAgent: String): DownloadManager {
        val cacheDirectory = getCacheDirectory(offlineContent)

        synchronized(managers) {
            if (!managers.containsKey(cacheDirectory)) {
                createManager(offlineContent, context.applicationContext, userAgent)
            }

            // createManager stores the manager under the same getCacheDirectory key, so the lookup
            // cannot miss.
            return managers[cacheDirectory]!!
        }
    }

    fun countTasks(): Int {
        synchronized(managers) {
            // With no managers this returns 0.
            return managers.values.sumBy { it.currentDownloads.size }
        }
    }

    // Returns a snapshot copied under the lock; later changes in the managers do not show in it.
    fun getCurrentDownloads2(): List<Download> {
        val downloads = mutableListOf<Download>()

        synchronized(managers) {
            managers.values.forEach { downloads.addAll(it.currentDownloads) }
        }

        return downloads
    }

    fun isAnyIdle(): Boolean {
        synchronized(managers) {
            // False when no manager exists yet.
            return managers.values.any { it.isIdle }
        }
     }

    fun isAnyWaitingForRequirements(): Boolean {
        synchronized(managers) {
            return managers.values.any { it.isWaitingForRequirements }
        }
    }

    fun hasDownloads(): Boolean {
        synchronized(managers) {
            return managers.values.any { it.currentDownloads.isNotEmpty() }
        }
    }

    fun stopAll() {
        synchronized(managers) {
            // Pausing needs no licence check, unlike restartAll, which resumes only while active.
            managers.values.forEach { it.pauseDownloads() }
        }
    }

    fun restartAll() {
        synchronized(managers) {
            managers.values.forEach { resumeWhileLicensed(it) }
        }
    }

    /**
     * A manager's downloads are resumed only while the licence condition holds; until then they stay
     * queued (ExoPlayer's manager starts with its downloads paused).
     */
    fun resumeWhileLicensed(downloadManager: DownloadManager) {
        if (isSatisfied()) {
            downloadManager.resumeDownloads()
        }
    }

    fun getDownloadService(): DownloadServiceController? {
        return downloadService
    }

    fun setDownloadService(service: DownloadServiceController?) {
        downloadService = service
    }

    // Only the flag changes; paused managers resume on the next restartAll or resumeWhileLicensed
    // call.
    fun setActive(value: Boolean) {
        active = value
    }

    // Runs only inside getOrCreateManager's lock, which also guards the writes to contents and
    // managers below.
    private fun createManager(offlineContent: OfflineContent, context: Context, userAgent: String) {
        val dataSourceFactory = ContextDataSourceFactory(context)
        val cache = OfflineCacheManager.getInstance().getCache(OfflineContentHelper.getCacheDirectory(offlineContent))
        val userAgentProvider = UserAgentProvider(userAgent, null)
        // The index's name is part of its table's name: the folder's path in hex is a plain SQL name
        val fileStorage = DefaultDownloadIndex(dataSourceFactory,
            Util.toHexString(Util.getUtf8Bytes(OfflineContentHelper.getContentRootPath(offlineContent))))
        // Moves the requests of the content's old action file into the new index and deletes that
        // file; the flags delete it even when reading fails and add its requests as queued, not
        // completed.
        ActionFileUpgradeUtil.upgradeAndDelete(
            OfflineContentHelper.getActionFile(offlineContent),
            ContentIdProvider(offlineContent),
            fileStorage,
            true,
            false)

        // The segments of a download load in parallel on as many threads as the configuration allows
        val configuration = OfflineContentManager.getOfflineConfiguration()
        val downloaderFactory = ContentDownloaderFactory(offlineContent,
            CacheDataSource.Factory().setCache(cache).setUpstreamDataSourceFactory(userAgentProvider)
                .setUpstreamPriorityTaskManager(PriorityTaskManager()),
            Executors.newFixedThreadPool(configuration.maxSimultaneousSegmentDownloads))
        val downloadManager = DownloadManager(
            context,
            fileStorage,
            downloaderFactory
        )
        // Requirements are read from the shared watcher, so a manager created after
        // applyRequirements starts with the applied ones.
        downloadManager.requirements = getRequirements()
        downloadManager.maxParallelDownloads = configuration.maxSimultaneousDownloads
        resumeWhileLicensed(downloadManager)
        contents[downloadManager] = offlineContent

        managers[getCacheDirectory(offlineContent)] = downloadManager

        // Every listener added so far, this object included, is attached, so a manager created
        // after addListener2 still reports to it.
        synchronized(listeners) {
            listeners.forEach { listener ->
                downloadManager.addListener(listener)
            }
        }
    }

    // Removing from the set keeps later managers from getting the listener; it is also detached
    // from each existing one.
    fun removeListener2(downloadManagerListener: DownloadManager.Listener) {
        synchronized(managers) {
            listeners.remove(downloadManagerListener)
            managers.forEach {
                it.value.removeListener(downloadManagerListener)
            }
        }
    }

    fun addListener2(downloadManagerListener: DownloadManager.Listener) {
        synchronized(managers) {
            listeners.add(downloadManagerListener)
            managers.forEach {
                it.value.addListener(downloadManagerListener)
            }
        }
    }

    // Any state change rewrites the whole file from the index; the exception is not used here.
    override fun onDownloadChanged(downloadManager: DownloadManager, download: 
            Download, finalException: Exception?
    ) {
        writeTrackStates(downloadManager)
    }

    override fun onDownloadRemoved(downloadManager: DownloadManager, download: 
            Download
    ) {
        writeTrackStates(downloadManager)
    }

    /**
     * The content's track state file lists each of its downloads' tracks with the download's state,
     * for the offline source item and the content's next options.
     */
    private fun writeTrackStates(downloadManager: DownloadManager) {
        // Events from a manager this object did not create are ignored.
        val content = synchronized(managers) { contents[downloadManager] } ?: return
        val trackStates = ArrayList<TrackEntry>()
        downloadManager.downloadIndex.getDownloads().use { downloads ->
            while (downloads.moveToNext()) {
                val download = downloads.download
                // A thumbnail or progressive download adds one entry; any other adds one entry per
                // stream key, all in the download's state. A request with three keys adds three
                // entries, and one with no keys adds none.
                when (download.request.mimeType) {
                    MediaDownloadHandler.TYPE_THUMB -> trackStates.add(TrackEntry(ThumbnailStreamKey(), download.state))
                    "progressive" -> trackStates.add(TrackEntry(ProgressiveStreamKey(), download.state))
                    else -> download.request.streamKeys.forEach { trackStates.add(TrackEntry(AdaptiveStreamKey(it), download.state)) }
                }
            }
        }
        // The file is rewritten even when empty, which happens with no downloads in the index or
        // only keyless adaptive ones.
        TrackStateFile(OfflineContentHelper.getTrackStateFile(content)).write(*trackStates.toTypedArray())
        // With its last download removed, what the downloads shared (a manifest, the cached
        // thumbnail images) goes too
        if (trackStates.isEmpty()) {
            val cache = OfflineCacheManager.getInstance().getCache(OfflineContentHelper.getCacheDirectory(content))
            cache.keys.forEach { cache.removeResource(it) }
        }
    }

    // Idle needs no action; track states are already written on each change.
    override fun onIdle(downloadManager: DownloadManager) {
    }

    override fun isSatisfied(): Boolean {
        return active
    }

    // Gives ids to requests migrated from the action file: the first stream key, or StreamKey(0,
    // 0, 0) when a request has none, scoped to the content with getScopedStreamKey.
    private class ContentIdProvider(private val content: OfflineContent)
        : ActionFileUpgradeUtil.DownloadIdProvider {
        override fun getId(request: DownloadRequest): String {
            val key = request.streamKeys.firstOrNull() ?: StreamKey(0, 0, 0)

            return key.getScopedStreamKey(content)
        }
    }

    override fun getRequirements(): Requirements {
        // Before any watcher exists, the service's default requirements apply.
        return requirementsWatcher?.requirements ?: BitmovinDownloadService.DEFAULT_REQUIREMENTS
    }

    // Each caller's listener is kept for the fan-out, but every caller gets the same watcher,
    // built on the first call with the current requirements and this object's listener.
    override fun createWatcher(context: Context,
        requirementsWatcherListener: RequirementsWatcher.Listener): RequirementsWatcher {
        requirementsListeners.add(requirementsWatcherListener)

        try {
            lock.lock()

            if (requirementsWatcher != null) {
                // Later calls ignore their context and return the watcher already built.
                return requirementsWatcher!!
            }

            requirementsWatcher = RequirementsWatcher(
                context, requirementsListener, getRequirements())

            return requirementsWatcher!!
        } finally {
            lock.unlock()
        }
    }

    override fun applyRequirements(requirements: Requirements, context: Context) {
        try {
            lock.lock()

            // The watcher is replaced only when the requirements actually change. Nothing starts
            // it (each ExoPlayer download manager watches its own requirements), and ExoPlayer's
            // watcher can't be stopped unstarted.
            if (requirements != requirementsWatcher?.requirements) {
                // A null watcher always counts as a change, so the first call builds one. The old
                // watcher is dropped without being stopped.
                requirementsWatcher = RequirementsWatcher(
                    context.applicationContext, requirementsListener, requirements)

                // Each manager takes the new requirements, as the managers created later do
                // through getRequirements.
                synchronized(managers) {
                    managers.values.forEach {
                        it.requirements = requirements
                    }
                }
            }
        } finally {
            lock.unlock()
        }
    }

    private fun getCacheDirectory(offlineContent: OfflineContent): File {
        // absoluteFile makes a relative root path and its absolute form the same key; it does not
        // resolve links or "..".
        return File(OfflineContentHelper.getContentRootPath(offlineContent)).absoluteFile
    }

    // Forwards the shared watcher's changes to every listener from createWatcher first, then to
    // the download service if one is set.
    private object RequirementsStateListener : RequirementsWatcher.Listener {
        override fun onRequirementsStateChanged(
            requirementsWatcher: RequirementsWatcher,
            requirementsState: Int
        ) {
            requirementsListeners.forEach {
                it.onRequirementsStateChanged(requirementsWatcher, requirementsState)
            }

            downloadService?.onRequirementsStateChanged(requirementsWatcher, requirementsState)
        }
    }
}
