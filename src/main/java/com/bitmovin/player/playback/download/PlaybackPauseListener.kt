/*
 * Turns a download manager's paused-state change into a call to either onPause or onResume, so
 * implementers handle the two cases separately.
 */
package com.bitmovin.player.playback.download

import com.google.android.exoplayer2.offline.DownloadManager

/**
 * Told when a download manager's downloads are paused or resumed.
 */
internal interface PlaybackPauseListener : DownloadManager.Listener {
    fun onPause()

    fun onResume()

    override fun onDownloadsPausedChanged(downloadManager: DownloadManager, downloadsPaused: Boolean) =
        if (downloadsPaused) onPause() else onResume()
}
