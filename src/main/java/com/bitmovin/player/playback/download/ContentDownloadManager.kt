/*
 * Extends ExoPlayer's DownloadManager so that downloads also wait on a license condition and on
 * requirements from two static providers. A pause or resume request sets a pending state and calls
 * the base class. The manager listens to itself and confirms the request later, on idle or on a
 * download change. At that point it stores SUSPENDED or RESUMABLE and notifies the pause
 * listeners. The stored state decides at construction whether downloads start paused, and each
 * completed download bumps a stored revision.
 */
package com.bitmovin.player.playback.download

import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import android.os.Message

import com.bitmovin.player.offline.persistence.DownloadState
import com.bitmovin.player.offline.download.DownloadStateStore
import com.bitmovin.player.offline.download.RequirementsCondition
import com.bitmovin.player.offline.download.RequirementsController
import com.bitmovin.player.errors.ThrowableUtils
import com.google.android.exoplayer2.offline.Download
import com.google.android.exoplayer2.offline.DownloadManager
import com.google.android.exoplayer2.offline.DownloaderFactory
import com.google.android.exoplayer2.offline.WritableDownloadIndex
import com.google.android.exoplayer2.scheduler.Requirements
import com.google.android.exoplayer2.scheduler.RequirementsWatcher
import com.google.android.exoplayer2.util.Log

import java.io.File
import java.io.IOException
import java.util.ArrayList
import java.util.HashSet

internal open class ContentDownloadManager(
    context: Context,
    downloadIndex: WritableDownloadIndex,
    downloaderFactory: DownloaderFactory,
    downloadStateFile: File,
    completedTaskCoundFile: File
) : DownloadManager(context, downloadIndex, downloaderFactory),
    DownloadManager.Listener {

    /**
     * NONE when no pause or resume awaits confirmation, otherwise the pending request.
     */
    private var state: PlaybackState = PlaybackState.NONE
    private val offlineStateListeners: MutableSet<PlaybackPauseListener> = HashSet()

    private val stateStorage = DownloadStateStore(downloadStateFile, completedTaskCoundFile)

    private fun notifyPausedListeners() {
        offlineStateListeners.forEach { it.onPause() }
    }

    private fun notifyResumedListeners() {
        offlineStateListeners.forEach { it.onResume() }
    }

    /**
     * Both providers must be set before a manager creates its internal handler or watcher, because
     * reading an unset lateinit throws.
     */
    companion object {

        private lateinit var bitmovinLicenseProvider: RequirementsCondition

        private lateinit var bitmovinRequirementsProvider: RequirementsController

        internal fun setBitmovinLicenseProvider(licenseProvider: RequirementsCondition) {
            bitmovinLicenseProvider = licenseProvider
        }

        internal fun setBitmovinRequirementsProvider(requirementsProvider: RequirementsController) {
            bitmovinRequirementsProvider = requirementsProvider
        }
    }

    fun wakeInternalHandler() {
        pendingMessages++
        // 1001 makes the internal handler sync its tasks
        internalHandler.sendEmptyMessage(1001)
    }

    /**
     * A stored SUSPENDED state pauses downloads and any other state resumes them. The
     * self-listener is added only afterwards, so later idle or change events confirm this request.
     */
    init {
        if (stateStorage.state == DownloadState.SUSPENDED) {
            pauseDownloads()
        } else {
            resumeDownloads()
        }

        addListener(this)
    }

    override fun createInternalHandler(
        internalThread: HandlerThread,
        downloadIndex: WritableDownloadIndex,
        downloaderFactory: DownloaderFactory,
        mainHandler: Handler
    ): InternalHandler {
        return LicensedInternalHandler(
            internalThread,
            downloadIndex,
            downloaderFactory,
            mainHandler,
            maxParallelDownloads,
            minRetryCount,
            downloadsPaused,
            bitmovinLicenseProvider
        )
    }

    override fun createRequirementsWatcher(
        context: Context,
        requirementsListener: RequirementsWatcher.Listener,
        requirements: Requirements
    ): RequirementsWatcher {
        // The requirements argument is ignored, because the provider builds the watcher.
        return bitmovinRequirementsProvider.createWatcher(context, requirementsListener)
    }

    private class LicensedInternalHandler(
        thread: HandlerThread,
        downloadIndex: WritableDownloadIndex,
        downloaderFactory: DownloaderFactory,
        mainHandler: Handler,
        maxActiveDownloadTasks: Int,
        minRequiredRetryCount: Int,
        downloadsPaused: Boolean,
        private val bitmovinLicenseProvider: RequirementsCondition
    ) :
        InternalHandler(
            thread,
            downloadIndex,
            downloaderFactory,
            mainHandler,
            maxActiveDownloadTasks,
            minRequiredRetryCount,
            downloadsPaused
        ) {
        override fun canDownloadsRun(): Boolean {
            // The license is checked first, so the base checks run only once it is satisfied.
            return bitmovinLicenseProvider.isSatisfied() && super.canDownloadsRun()
        }

        override fun handleCustomMessage(message: Message) {
            if (message.what == 1001) {
                syncTasks()
            } else {
                super.handleCustomMessage(message)
            }
        }

        override fun onDownloadTaskStopped(download: Download, e: Throwable?) {
            // Rebuilds the download as COMPLETED when e is null and FAILED otherwise, with the
            // update time set to now. The failure reason is 1001 when ThrowableUtils reports a
            // full disk and unknown otherwise.
            val newDownload = Download(
                download.request,
                if (e == null) Download.STATE_COMPLETED else Download.STATE_FAILED,
                download.startTimeMs,
                System.currentTimeMillis(),
                download.contentLength,
                download.stopReason,
                if (e == null) Download.FAILURE_REASON_NONE
                else if (ThrowableUtils.isDiskFull(e)) 1001 else Download.FAILURE_REASON_UNKNOWN,
                download.progress
            )
            // The download leaves the in-memory list before the index write, so the update below
            // omits it even if the write fails.
            downloads.remove(getDownloadIndex(newDownload.request.id))
            try {
                downloadIndex.putDownload(newDownload)
            } catch (e2: IOException) {
                Log.e("Bitmovin", "Failed to update index.", e2)
            }

            // Sends a copy of the list so later changes stay off the main thread, as message 2
            // with the remove flag false.
            val update = DownloadUpdate(newDownload, false, ArrayList(downloads))
            mainHandler.obtainMessage(2, update).sendToTarget()
        }
    }

    fun releaseStateStorage() {
        stateStorage.reload()
    }

    fun startRequirementsWatcher() {
        // Applies the state that start() returns right away, so current requirements take effect
        // without waiting for a change.
        requirementsWatcher = createRequirementsWatcher(context, requirementsListener, requirements)
        val requirementsState = requirementsWatcher.start()
        onRequirementsStateChanged(requirementsWatcher, requirementsState)
    }

    override fun getRequirements(): Requirements {
        return bitmovinRequirementsProvider.getRequirements()
    }

    /**
     * Listens for events on the download and updates the completed task counter and state.
     */
    override fun onDownloadChanged(downloadManager: DownloadManager, download: Download) {
        // Confirms a pending resume: after resumeDownloads from NONE with downloads paused, state
        // is RESUMED, and the next change stores RESUMABLE, resets to NONE and calls each
        // onResume.
        synchronized(state) {
            if (state == PlaybackState.RESUMED) {
                state = PlaybackState.NONE
                stateStorage.state = DownloadState.RESUMABLE
                notifyResumedListeners()
            }
        }

        // getCompletedTaskCount returns this revision.
        if (download.state == Download.STATE_COMPLETED) {
            stateStorage.bumpRevision()
        }
    }

    override fun onIdle(downloadManager: DownloadManager) {
        // A pending pause is confirmed only when the manager goes idle.
        synchronized(state) {
            if (state == PlaybackState.PAUSED) {
                state = PlaybackState.NONE
                stateStorage.state = DownloadState.SUSPENDED
                notifyPausedListeners()
            }
        }
    }

    /**
     * Requests the manager to pause all downloads.
     */
    override fun pauseDownloads() {
        synchronized(state) {
            // From NONE the request is ignored if downloads are already paused, a repeat while
            // PAUSED does nothing, and a pause while RESUMED cancels the pending resume.
            val newState: PlaybackState = when (state) {
                PlaybackState.NONE -> if (downloadsPaused) return else PlaybackState.PAUSED
                PlaybackState.RESUMED -> PlaybackState.NONE
                PlaybackState.PAUSED -> return
            }
            state = newState
            super.pauseDownloads()
        }
    }

    /**
     * Requests the manager to unpause all downloads.
     */
    override fun resumeDownloads() {
        synchronized(state) {
            // Pause then resume before idle gives NONE, PAUSED, NONE, so onIdle later neither
            // stores SUSPENDED nor notifies.
            val newState: PlaybackState = when (state) {
                PlaybackState.NONE -> if (downloadsPaused.not()) return else PlaybackState.RESUMED
                PlaybackState.PAUSED -> PlaybackState.NONE
                PlaybackState.RESUMED -> return
            }
            state = newState
            super.resumeDownloads()
        }
    }

    override fun setRequirements(requirements: Requirements) {
        // Hands the requirements and context to the provider and never calls the base
        // implementation.
        bitmovinRequirementsProvider.applyRequirements(requirements, context)
    }

    fun getCompletedTaskCount() = stateStorage.revision

    /**
     * The set is a HashSet, so adding a listener twice keeps one entry and returns false.
     */
    internal fun addOfflineStateListener(offlineStateListener: PlaybackPauseListener) = offlineStateListeners.add(offlineStateListener)

    internal fun removeOfflineStateListener(offlineStateListener: PlaybackPauseListener) = offlineStateListeners.remove(offlineStateListener)
}
