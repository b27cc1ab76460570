/*
 * Keeps the download manager's state and a revision counter in memory, each backed by its own file
 * and loaded when the store is built. Changes to the state and bumps of the revision are saved at
 * once, while reload deletes both files and reads fresh values without writing them back.
 */
package com.bitmovin.player.offline.download

import android.util.Log
import com.bitmovin.player.offline.persistence.DownloadState
import com.bitmovin.player.offline.persistence.DownloadStateFile
import com.bitmovin.player.offline.persistence.IntegerFile
import java.io.File
import java.io.IOException

internal class DownloadStateStore(completedTasksFile: File,
                                  offlineStateFile: File) {
  private val completedTasks = IntegerFile(completedTasksFile)
  private val stateStorage = DownloadStateFile(offlineStateFile)

  // Backing value, written directly when reloading so that a reload does not persist the state again.
  private var currentState = stateStorage.loadState()

  var state: DownloadState
    get() = currentState
    set(value) {
      // Memory is updated before the save, so a failed write is only logged and the new value
      // stays in use for the rest of this session.
      currentState = value

      try {
        stateStorage.saveState(value)
      } catch (e1: IOException) {
        Log.d("Bitmovin", "Could not store download manager state");
        e1.printStackTrace()
      }
    }

  var revision = completedTasks.loadValue()
    private set

  private fun saveRevision() {
    try {
      completedTasks.saveValue(revision)
    } catch (e1: IOException) {
      e1.printStackTrace()
    }
  }

  fun bumpRevision() {
    synchronized(this) {
      revision++
      saveRevision()
    }
  }

  fun reload() {
    stateStorage.delete()
    completedTasks.delete()
    currentState = stateStorage.loadState()
    revision = completedTasks.loadValue()
  }
}
