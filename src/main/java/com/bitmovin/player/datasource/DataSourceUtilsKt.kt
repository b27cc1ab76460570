/*
 * Top-level helpers that set up player data loading: they fill adaptation settings from the player
 * configuration with fallback defaults, wrap a DataSourceFactoryHolder's factories in cache-backed
 * factories, merge extra media sources, map source types to request types, and turn finished
 * download metrics into DownloadFinishedEvent emissions. configureCache replaces the holder's
 * factories in place, so factories read from the holder before that call are not cache-wrapped.
 */
package com.bitmovin.player.datasource

import android.net.Uri
import com.bitmovin.player.api.event.data.DownloadFinishedEvent
import com.bitmovin.player.api.event.listener.OnDownloadFinishedListener
import com.bitmovin.player.config.PlayerConfiguration
import com.bitmovin.player.config.media.MediaSourceType
import com.bitmovin.player.config.media.SourceItem
import com.bitmovin.player.config.network.HttpRequestType
import com.bitmovin.player.datasource2.AdaptationSettings
import com.bitmovin.player.datasource2.DownloadDataSource
import com.bitmovin.player.datasource2.DownloadMetric
import com.bitmovin.player.datasource2.RedirectAwareDataSource
import com.bitmovin.player.offline.OfflineSourceItem
import com.bitmovin.player.offline.download2.OfflineCacheManager
import com.bitmovin.player.services.ServiceLocator
import com.bitmovin.player.services.eventEmitter
import com.bitmovin.player.util.helpers.PlayerUtils
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.MergingMediaSource
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.FileDataSource
import com.google.android.exoplayer2.upstream.cache.Cache
import com.google.android.exoplayer2.upstream.cache.CacheDataSink
import com.google.android.exoplayer2.upstream.cache.CacheDataSinkFactory
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory

fun applyPlayerConfiguration(
    adaptationSettings: AdaptationSettings,
    configuration: PlayerConfiguration?
) {
    adaptationSettings.apply {
        applyBitrateSettings(configuration)
    }
}

/**
 * Each factory is replaced by a wrapper around itself, so calling this twice nests two cache
 * layers; a null variant factory stays null.
 */
private fun DataSourceFactoryHolder.applyCacheToSources(cache: Cache, readOnly: Boolean) {
    manifestDataSourceFactory = manifestDataSourceFactory.toDataSourceFactoryWithCache(cache, readOnly)
    variantDataSourceFactory = variantDataSourceFactory?.toDataSourceFactoryWithCache(cache, readOnly)
    dataDataSourceFactory = dataDataSourceFactory.toDataSourceFactoryWithCache(cache, readOnly)
}

/**
 * A missing startup bitrate, or one of -1 or lower, becomes 1000000, while 0 or 500000 pass
 * through; a missing weight limit, or one of 0 or below, becomes 2000.
 */
private fun AdaptationSettings.applyBitrateSettings(configuration: PlayerConfiguration?) {
    startupBitrate = configuration?.adaptationConfiguration?.startupBitrate
        ?.takeIf { it > -1 }
        ?.toLong()
        ?: 1000000L

    bandwidthEstimateWeightLimit = configuration?.tweaksConfiguration?.bandwidthEstimateWeightLimit
        ?.takeIf { it > 0 }
        ?: 2000
}

/**
 * Cache reads go through FileDataSource; when readOnly is true no sink is passed, so misses are
 * fetched from this upstream factory but never written to the cache.
 */
private fun DataSource.Factory.toDataSourceFactoryWithCache(
    cache: Cache,
    readOnly: Boolean
): DataSource.Factory =
    CacheDataSourceFactory(
        cache,
        this,
        FileDataSource.Factory(),
        if (readOnly) null else CacheDataSinkFactory(
            cache,
            CacheDataSink.DEFAULT_FRAGMENT_SIZE
        ),
        0,
        null
    )

/**
 * With no extra sources the receiver itself is returned; otherwise it becomes the first child of a
 * MergingMediaSource, followed by the extras in list order.
 */
fun MediaSource.mergeWithAdditionalSources(additionalSources: List<MediaSource>): MediaSource =
    if (additionalSources.isEmpty()) {
        this
    } else {
        MergingMediaSource(this, *additionalSources.toTypedArray())
    }

/**
 * Offline items get their own directory's cache with writes enabled, ignoring the given cache;
 * other items get the given cache read-only, and a null cache leaves the holder untouched.
 */
private fun DataSourceFactoryHolder.applyOfflineOrCache(item: SourceItem, cache: Cache?) {
    when (item) {
        is OfflineSourceItem -> {
            val offlineCache = OfflineCacheManager.getInstance().getCache(item.cacheDirectory)
            applyCacheToSources(offlineCache, false)
        }
        else -> {
            cache?.also {
                applyCacheToSources(it, true)
            }
        }
    }
}

fun DataSourceFactoryHolder.configureCache(source: SourceItem, cache: Cache?) {
    applyOfflineOrCache(source, cache)
}

/**
 * HLS maps to the master-playlist request type; any other source type yields UNKNOWN.
 */
fun SourceItem.getRequestType(): HttpRequestType =
    when (type) {
        MediaSourceType.DASH -> HttpRequestType.MANIFEST_DASH
        MediaSourceType.HLS -> HttpRequestType.MANIFEST_HLS_MASTER
        MediaSourceType.SMOOTH -> HttpRequestType.MANIFEST_SMOOTH
        else -> HttpRequestType.UNKNOWN
    }

/**
 * Fractional milliseconds are truncated, so 1.9999 seconds gives 1999.
 */
fun Double.toMillis(): Int = (this * 1000).toInt()

val String.uri: Uri
    get() = Uri.parse(this)

internal fun createDownloadFinishedListener(serviceLocator: ServiceLocator): DownloadDataSource.DownloadListener =
    object : DownloadDataSource.DownloadListener {
        // The redirect target is looked up only when the finished source wraps a
        // RedirectAwareDataSource, otherwise it is null; without an event emitter nothing is
        // emitted.
        override fun onDownloadFinished(source: DownloadDataSource, metrics: DownloadMetric) {
            val redirectAnswer = (source.dataSource as? RedirectAwareDataSource)
                ?.run { resolveRedirect(metrics.url.uri)?.toString() }

            serviceLocator.eventEmitter()?.emit(
                OnDownloadFinishedListener::class.java,
                DownloadFinishedEvent(
                    metrics.requestType,
                    metrics.url,
                    redirectAnswer,
                    PlayerUtils.secondsToMs(metrics.durationSeconds),
                    metrics.responseCode,
                    metrics.bytesLoaded,
                    metrics.cached
                )
            )
        }
    }
