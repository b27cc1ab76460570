/*
 * Tracks whether the parent watcher is running, so start and stop reach it only when that state
 * changes.
 */
package com.bitmovin.player.offline.scheduler

import android.content.Context
import com.google.android.exoplayer2.scheduler.Requirements
import com.google.android.exoplayer2.scheduler.RequirementsWatcher

/**
 * Ignores repeated start and stop calls.
 */
internal class SafeRequirementsWatcher(context: Context, listener: RequirementsWatcher.Listener, requirements: Requirements) : RequirementsWatcher(context, listener, requirements) {
  private var started = false

  override fun start(): Int {
    synchronized(started) {
      if (started) {
        // An already started watcher just reports the requirements not met right now, without
        // registering again.
        return requirements.getNotMetRequirements(context)
      }
      started = true
    }
    return super.start()
  }

  override fun stop() {
    synchronized(started) {
      if (!started) {
        return
      }
      started = false
    }
    super.stop()
  }
}
