/*
 * Abstracts the shared download requirements: it reads them, applies new ones with a context, and
 * creates a watcher that reports changes in their state to the given listener.
 */
package com.bitmovin.player.offline.download

import android.content.Context
import com.google.android.exoplayer2.scheduler.Requirements
import com.google.android.exoplayer2.scheduler.RequirementsWatcher

/**
 * Holds the requirements that all downloads share, and the watcher that follows them.
 */
internal interface RequirementsController {
    fun getRequirements(): Requirements

    fun createWatcher(context: Context, requirementsWatcherListener: RequirementsWatcher.Listener): RequirementsWatcher

    fun applyRequirements(requirements: Requirements, context: Context)
}
