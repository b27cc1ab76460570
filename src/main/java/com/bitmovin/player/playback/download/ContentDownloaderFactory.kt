package com.bitmovin.player.playback.download

import com.bitmovin.player.offline.OfflineContent
import com.bitmovin.player.offline.OfflineContentHelper
import com.bitmovin.player.offline.thumbnail.ThumbnailDownloader
import com.google.android.exoplayer2.offline.DefaultDownloaderFactory
import com.google.android.exoplayer2.offline.DownloadRequest
import com.google.android.exoplayer2.offline.Downloader
import com.google.android.exoplayer2.source.dash.offline.DashDownloader
import com.google.android.exoplayer2.source.hls.offline.HlsDownloader
import com.google.android.exoplayer2.source.smoothstreaming.offline.SsDownloader
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import com.google.android.exoplayer2.upstream.cache.CacheKeyFactory
import java.io.IOException
import java.util.concurrent.Executor

internal class ContentDownloaderFactory(
    private val offlineContent: OfflineContent,
    private val downloaderConstructorHelper: CacheDataSource.Factory,
    private val executor: Executor
) : DefaultDownloaderFactory(downloaderConstructorHelper, executor) {

    override fun createDownloader(request: DownloadRequest): Downloader {
        // Each known type gets its own downloader; any other type falls back to the default
        // factory.
        return when (request.mimeType) {
            "thumb" -> ThumbnailDownloader(
                request.uri,
                OfflineContentHelper.getThumbnailFile(offlineContent),
                downloaderConstructorHelper
            )

            "ss" -> StreamDownloader(request, downloaderConstructorHelper) {
                SsDownloader(
                    request.uri,
                    request.streamKeys,
                    it,
                    executor
                )
            }

            "dash" -> StreamDownloader(request, downloaderConstructorHelper) {
                DashDownloader(
                    request.uri,
                    request.streamKeys,
                    it,
                    executor
                )
            }

            "hls" -> StreamDownloader(request, downloaderConstructorHelper) {
                HlsDownloader(
                    request.uri,
                    request.streamKeys,
                    it,
                    executor
                )
            }

            else -> super.createDownloader(request)
        }
    }
}

/**
 * A DASH, HLS or Smooth stream's download. The content's streams are downloaded one request each,
 * and ExoPlayer 2.14.2's segment downloaders remove every segment of the manifest and the manifest
 * itself: the removal of a stream removes only what its download wrote, the resources whose cache
 * keys the downloader builds when it runs over the cache alone, and leaves the shared manifest.
 */
private class StreamDownloader(
    private val request: DownloadRequest,
    private val cacheDataSourceFactory: CacheDataSource.Factory,
    private val createDownloader: (CacheDataSource.Factory) -> Downloader
) : Downloader by createDownloader(cacheDataSourceFactory) {

    override fun remove() {
        val cache = cacheDataSourceFactory.cache!!
        val keys = LinkedHashSet<String>()
        val scan = CacheDataSource.Factory().setCache(cache).setCacheKeyFactory { dataSpec ->
            CacheKeyFactory.DEFAULT.buildCacheKey(dataSpec).also { keys.add(it) }
        }
        try {
            createDownloader(scan).download(null)
        } catch (e: IOException) {
            // a stream downloaded in part: what it wrote up to the first missing resource
        }
        keys.remove(request.uri.toString())
        keys.forEach { cache.removeResource(it) }
    }
}
