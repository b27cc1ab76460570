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

            "ss" -> SsDownloader(
                request.uri,
                request.streamKeys,
                downloaderConstructorHelper,
                executor
            )

            "dash" -> DashDownloader(
                request.uri,
                request.streamKeys,
                downloaderConstructorHelper,
                executor
            )

            "hls" -> HlsDownloader(
                request.uri,
                request.streamKeys,
                downloaderConstructorHelper,
                executor
            )

            else -> super.createDownloader(request)
        }
    }
}
