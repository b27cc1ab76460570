/*
 * The callback through which the shared requirements watcher reports changes, with the
 * requirements that are not met passed as a bit set.
 */
package com.bitmovin.player.offline.service

import com.google.android.exoplayer2.scheduler.RequirementsWatcher

/**
 * The download service as the download managers see it: told when the shared requirements change.
 */
interface DownloadServiceController {
    fun onRequirementsStateChanged(requirementsWatcher: RequirementsWatcher, notMetRequirements: Int)
}
