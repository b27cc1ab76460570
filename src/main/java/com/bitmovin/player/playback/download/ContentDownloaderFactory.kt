package com.bitmovin.player.playback.download

import com.bitmovin.player.offline.OfflineContent
import com.bitmovin.player.offline.thumbnail.ThumbnailDownloader
import com.bitmovin.player.offline.thumbnailLocation
import com.bitmovin.player.offline.dash.DashOfflineDownloader
import com.bitmovin.player.hls.offline.HlsOfflineDownloader
import com.bitmovin.player.download.smoothstreaming.SmoothStreamingDownloader
import com.google.android.exoplayer2.offline.DefaultDownloaderFactory
import com.google.android.exoplayer2.offline.DownloadRequest
import com.google.android.exoplayer2.offline.Downloader
import com.google.android.exoplayer2.offline.DownloaderConstructorHelper

internal class ContentDownloaderFactory(
    private val offlineContent: OfflineContent,
    downloaderConstructorHelper: DownloaderConstructorHelper
) : DefaultDownloaderFactory(downloaderConstructorHelper) {

    override fun createDownloader(request: DownloadRequest): Downloader {
        // Each known type gets its own downloader; any other type falls back to the default
        // factory.
        return when (request.type) {
            "thumb" -> ThumbnailDownloader(
                request.uri,
                offlineContent.thumbnailLocation(),
                downloaderConstructorHelper
            )

            "ss" -> SmoothStreamingDownloader(
                request.uri,
                request.streamKeys,
                downloaderConstructorHelper
            )

            "dash" -> DashOfflineDownloader(
                request.uri,
                request.streamKeys,
                downloaderConstructorHelper
            )

            "hls" -> HlsOfflineDownloader(
                request.uri,
                request.streamKeys,
                downloaderConstructorHelper
            )

            else -> super.createDownloader(request)
        }
    }
}
