/*
 * Downloads the segments of a SegmentDownloader's manifest in parallel on a fixed-size thread
 * pool, and can remove their cached data. download fetches the manifest and narrows it to the
 * selected stream keys. It drops segments already fully cached while totalling progress, submits
 * one SegmentDownloadTask per remaining segment and waits for each. Errors that tasks report to a
 * shared ExceptionCollector are rethrown from the waiting loop. Every download run ends by
 * replacing the pool, so the next run starts with fresh threads on the same task queue.
 */
package com.bitmovin.player.offline.download

import com.bitmovin.player.offline.OfflineContentManager
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.offline.Downloader
import com.google.android.exoplayer2.offline.DownloaderConstructorHelper
import com.google.android.exoplayer2.offline.FilterableManifest
import com.google.android.exoplayer2.offline.SegmentDownloader
import com.google.android.exoplayer2.upstream.cache.CacheUtil
import org.slf4j.LoggerFactory
import java.io.IOException
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.ExecutionException
import java.util.concurrent.Future
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

internal class SegmentDownloadRunner<TManifest : FilterableManifest<TManifest>>(
  private val downloader: SegmentDownloader<TManifest>,
  private val constructorHelper: DownloaderConstructorHelper) {
  private companion object {
    private val logger = LoggerFactory.getLogger(SegmentDownloadRunner::class.simpleName)
  }

  /**
   * Every pool this runner creates shares this queue; shutdownNow drains it, so a new pool never
   * picks up tasks left by the old one.
   */
  private val taskQueue = LinkedBlockingQueue<Runnable>()
  private lateinit var executor: ThreadPoolExecutor

  init {
    recreateExecutor()
  }

  private fun recreateExecutor() {
    // Read on each rebuild, so a changed configuration takes effect from the next download.
    val maxSegmentDownloads = OfflineContentManager.getOfflineConfiguration()
      .maxSimultaneousSegmentDownloads
    executor = ThreadPoolExecutor(
      maxSegmentDownloads,
      maxSegmentDownloads,
      5,
      TimeUnit.SECONDS,
      taskQueue)
  }

  private fun resetExecutor() {
    // Interrupts running tasks and drops queued ones, then waits up to five seconds before
    // building the replacement pool.
    executor.shutdownNow()
    executor.awaitTermination(5, TimeUnit.SECONDS)
    recreateExecutor()
  }

  fun clearCachedData() {

    try {
      // Uses the offline data source and tolerates an incomplete segment list; an IOException
      // anywhere here ends the removal early and is swallowed.
      var manifest = downloader.getManifest(downloader.offlineDataSource, downloader.manifestDataSpec)
      if (downloader.streamKeys.isNotEmpty()) {
        manifest = manifest.copy(downloader.streamKeys)
      }

      val segments = downloader.getSegments(
        downloader.offlineDataSource, manifest, true)
      for (i in segments.indices) {
        downloader.removeDataSpec(segments[i].dataSpec)
      }
    } catch (e1: IOException) {
      // No assets to clean.
    }
  }


  fun download(listener: Downloader.ProgressListener?) {

    downloader.priorityTaskManager.add(C.PRIORITY_DOWNLOAD)

    try {
      // Get the manifest and all of the segments.
      var manifest = downloader.getManifest(downloader.dataSource, downloader.manifestDataSpec)
      if (downloader.streamKeys.isNotEmpty()) {
        manifest = manifest.copy(downloader.streamKeys)
      }

      val segments = downloader.getSegments(
        downloader.dataSource, manifest, false) as MutableList<SegmentDownloader.Segment>
      val totalSegments = segments.size

      // Scan the segments, removing any that are fully downloaded.
      var bytesDownloaded = 0L
      var bytesCached = 0L
      var segmentsDownloaded = 0
      // Walks backwards so removeAt does not shift segments still to be visited. Once one length
      // is unknown the total stays unset: lengths 100, unknown, 50 scanned from the end give 50,
      // then unset, then unset.
      for (i in segments.size - 1 downTo 0) {
        val segment = segments[i]
        val segmentLengthAndBytesCached = CacheUtil.getCached(
          segment.dataSpec, downloader.cache, downloader.cacheKeyFactory)
        val segmentLength = segmentLengthAndBytesCached.first
        val segmentBytesDownloaded = segmentLengthAndBytesCached.second
        // Partly cached segments count too, so progress starts from every byte already stored.
        bytesCached += segmentBytesDownloaded
        if (segmentLength != C.LENGTH_UNSET.toLong()) {
          if (segmentLength == segmentBytesDownloaded) {
            // Fully downloaded segment.
            segmentsDownloaded++
            segments.removeAt(i)
          }
          if (bytesDownloaded != C.LENGTH_UNSET.toLong()) {
            bytesDownloaded += segmentLength
          }
        } else {
          bytesDownloaded = C.LENGTH_UNSET.toLong() // Indicate unknown.
        }
      }
      segments.sort()

      // Download the segments.
      var progressNotifier: SegmentDownloader.ProgressNotifier? = null
      if (listener != null) {
        progressNotifier = SegmentDownloader.ProgressNotifier(
          listener, bytesDownloaded, totalSegments, bytesCached, segmentsDownloaded)
      }
      // Returning here still runs the finally block, which resets the pool and removes the
      // download priority.
      if (segments.isEmpty()) {
        return
      }

      // Creating the exception collector.
      val exceptionCollector = ExceptionCollector()

      // Creating the task future.
      val futures = ArrayBlockingQueue<Future<*>>(segments.size)
      var i = 0
      val size = segments.size
      while (i < size) {
        val task = SegmentDownloadTask(
          segments[i], exceptionCollector, downloader.cache, downloader.cacheKeyFactory, constructorHelper, downloader.priorityTaskManager, downloader.isCanceled, progressNotifier)
        futures.add(executor.submit(task))
        i++
      }

      // Wait until all working threads exiting.
      while (futures.size > 0) {
        try {
          // Blocks on the oldest task. After each one the collector is checked, and an
          // InterruptedException wins over an IOException; the tasks still pending are cancelled
          // by the pool reset.
          futures.poll().get()
        } catch (e: ExecutionException) {
          logger.error("Error on downloading segment.")
        }

        if (exceptionCollector.hasException(InterruptedException::class.java)) {
          throw exceptionCollector.getException<InterruptedException>(InterruptedException::class.java)
        }

        if (exceptionCollector.hasException(IOException::class.java)) {
          throw exceptionCollector.getException<IOException>(IOException::class.java)
        }

        Thread.yield()
      }
    } finally {
      resetExecutor()
      downloader.priorityTaskManager.remove(C.PRIORITY_DOWNLOAD)
    }
  }
}
