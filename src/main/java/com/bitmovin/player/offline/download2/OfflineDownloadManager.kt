package com.bitmovin.player.offline.download2

import android.content.Context
import com.bitmovin.player.core.data.ContextDataSourceFactory
import com.bitmovin.player.core.download.ContentDownloadManager
import com.bitmovin.player.core.download.ContentDownloaderFactory
import com.bitmovin.player.core.download.DownloadFileStorage
import com.bitmovin.player.offline.download.RequirementsCondition
import com.bitmovin.player.offline.download.RequirementsController
import com.bitmovin.player.core.network.UserAgentProvider
import com.bitmovin.player.offline.scheduler.SafeRequirementsWatcher
import com.bitmovin.player.offline.OfflineContent
import com.bitmovin.player.offline.OfflineContentHelper
import com.bitmovin.player.offline.service.BitmovinDownloadService
import com.bitmovin.player.offline.service.DownloadServiceController
import com.google.android.exoplayer2.offline.ActionFileUpgradeUtil
import com.google.android.exoplayer2.offline.Download
import com.google.android.exoplayer2.offline.DownloadManager
import com.google.android.exoplayer2.offline.DownloadRequest
import com.google.android.exoplayer2.offline.DownloaderConstructorHelper
import com.google.android.exoplayer2.offline.StreamKey
import com.google.android.exoplayer2.scheduler.Requirements
import com.google.android.exoplayer2.scheduler.RequirementsWatcher
import java.io.File
import java.util.concurrent.locks.ReentrantLock

object OfflineDownloadManager
    : RequirementsCondition, DownloadManager.Listener, RequirementsController {
    // One download manager per offline content folder
    private val managers = HashMap<File, ContentDownloadManager>()
    private val listeners = HashSet<DownloadManager.Listener>()
    private val lock = ReentrantLock()
    private val requirementsListeners = HashSet<RequirementsWatcher.Listener>()
    private val requirementsListener = RequirementsStateListener

    private var requirementsWatcher: RequirementsWatcher? = null
    private var downloadService: DownloadServiceController? = null

    // This object registers itself as the requirements condition and controller that every
    // ContentDownloadManager consults.
    init {
        listeners.add(this)
        ContentDownloadManager.setRequirementsCondition(this)
        ContentDownloadManager.setRequirementsController(this)
    }

    private var active = false

    fun getOrCreateManager(offlineContent: OfflineContent, context: Context, userAgent: String): ContentDownloadManager {
        val cacheDirectory = getCacheDirectory(offlineContent)

        synchronized(managers) {
            if (!managers.containsKey(cacheDirectory)) {
                // The application context is passed so a long-lived manager never holds on to an
                // Activity context.
                createManager(offlineContent, context.applicationContext, userAgent)
            }

            // createManager stores the new manager under the same absolute-folder key computed
            // above, so this lookup cannot miss.
            return managers[cacheDirectory]!!
        }
    }

    fun countTasks(): Int {
        synchronized(managers) {
            return managers.values.sumBy { it.getTaskCount() }
        }
    }

    // The downloads are copied into a separate list while the lock is held, so the caller can
    // iterate over it after the lock is released.
    fun getCurrentDownloads2(): List<Download> {
        val downloads = mutableListOf<Download>()

        synchronized(managers) {
            managers.values.forEach { downloads.addAll(it.currentDownloads) }
        }

        return downloads
    }

    fun isAnyIdle(): Boolean {
        synchronized(managers) {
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
            managers.values.forEach { it.stopDownloads() }
        }
    }

    fun restartAll() {
        synchronized(managers) {
            managers.values.forEach { it.restartDownloads() }
        }
    }

    fun getDownloadService(): DownloadServiceController? {
        return downloadService
    }

    fun setDownloadService(service: DownloadServiceController?) {
        downloadService = service
    }

    fun setActive(value: Boolean) {
        active = value
    }

    private fun createManager(offlineContent: OfflineContent, context: Context, userAgent: String) {
        val dataSourceFactory = ContextDataSourceFactory(context)
        val cache = OfflineCacheManager.getInstance().getCache(OfflineContentHelper.getCacheFolder(offlineContent))
        val userAgentProvider = UserAgentProvider(userAgent, null)
        val fileStorage = DownloadFileStorage(dataSourceFactory, OfflineContentHelper.getFolder(offlineContent))
        // Any older action file is converted into fileStorage and then deleted before the manager
        // is built, so the new manager loads those downloads from fileStorage on creation.
        ActionFileUpgradeUtil.upgradeAndDelete(
            OfflineContentHelper.getActionFile(offlineContent),
            ContentIdProvider(offlineContent),
            fileStorage,
            true,
            false)

        val downloaderFactory = ContentDownloaderFactory(offlineContent, DownloaderConstructorHelper(cache, userAgentProvider))
        val downloadManager = ContentDownloadManager(
            context,
            fileStorage,
            downloaderFactory,
            OfflineContentHelper.getTrackStateFile(offlineContent),
            OfflineContentHelper.getStateFile(offlineContent)
        )

        // The key comes from getCacheDirectory so later lookups for the same content folder find
        // this manager.
        managers[getCacheDirectory(offlineContent)] = downloadManager

        // Every manager receives all listeners registered so far, including this object, which
        // init adds first.
        synchronized(listeners) {
            listeners.forEach { listener ->
                downloadManager.addListener(listener)
            }
        }
    }

    fun removeListener2(downloadManagerListener: DownloadManager.Listener) {
        synchronized(listeners) {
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

    override fun onDownloadChanged(downloadManager: DownloadManager, download: 
            Download
    ) {
    }

    override fun onDownloadRemoved(downloadManager: DownloadManager, download: 
            Download
    ) {
    }

    override fun onIdle(downloadManager: DownloadManager) {
    }

    // The requirements condition depends only on the flag set through setActive, and it starts out
    // false.
    override fun isSatisfied(): Boolean {
        return active
    }

    private class ContentIdProvider(private val content: OfflineContent)
        : ActionFileUpgradeUtil.DownloadIdProvider {
        override fun getId(request: DownloadRequest): String {
            // A request without stream keys still needs an id, so it falls back to StreamKey(0, 0,
            // 0).
            val key = request.streamKeys.firstOrNull() ?: StreamKey(0, 0, 0)

            return DownloadIdGenerator.createDownloadId(key, content)
        }
    }

    override fun getRequirements(): Requirements {
        // Until a watcher exists, the service's default requirements apply.
        return requirementsWatcher?.requirements ?: BitmovinDownloadService.DEFAULT_REQUIREMENTS
    }

    override fun createWatcher(context: Context,
        requirementsWatcherListener: RequirementsWatcher.Listener): RequirementsWatcher {
        // The listener is recorded even when a watcher already exists, because all callers share
        // one watcher and RequirementsStateListener forwards each change to every recorded
        // listener.
        requirementsListeners.add(requirementsWatcherListener)

        try {
            lock.lock()

            // Only one watcher is ever kept, so the context and listener of later calls do not
            // create a new one.
            if (requirementsWatcher != null) {
                return requirementsWatcher!!
            }

            requirementsWatcher = SafeRequirementsWatcher(
                context, requirementsListener, getRequirements())

            return requirementsWatcher!!
        } finally {
            lock.unlock()
        }
    }

    override fun applyRequirements(requirements: Requirements, context: Context) {
        try {
            lock.lock()

            // The watcher is replaced only when the requirements actually change. The old watcher
            // is stopped first so it stops reporting.
            if (requirements != requirementsWatcher?.requirements) {
                requirementsWatcher?.stop()
                requirementsWatcher = SafeRequirementsWatcher(
                    context.applicationContext, requirementsListener, requirements)

                // Each manager re-reads the requirements, which now come from the new watcher
                // through getRequirements.
                managers.values.forEach {
                    it.updateRequirements()
                }
            }
        } finally {
            lock.unlock()
        }
    }

    private fun getCacheDirectory(offlineContent: OfflineContent): File {
        // The path is made absolute so that a relative and an absolute path to one folder map to
        // the same manager.
        return File(OfflineContentHelper.getFolder(offlineContent)).absoluteFile
    }

    private object RequirementsStateListener : RequirementsWatcher.Listener {
        override fun onRequirementsStateChanged(
            requirementsWatcher: RequirementsWatcher,
            requirementsState: Int
        ) {
            requirementsListeners.forEach {
                it.onRequirementsStateChanged(requirementsWatcher, requirementsState)
            }

            // The download service is notified after all recorded listeners, and is skipped while
            // none is set.
            downloadService?.onRequirementsStateChanged(requirementsWatcher, requirementsState)
        }
    }
}
