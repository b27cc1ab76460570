/*
 * Builds an ExoPlayer MediaSource for a SourceItem, choosing a DASH, HLS, SmoothStreaming or
 * progressive factory by the item's type. createMediaSource2 first builds one
 * DataSourceFactoryHolder through createDataSourceBundle, hands it to the type-specific factory
 * builder, then adds a DRM event listener and merges in sidecar subtitle sources. Each
 * type-specific builder attaches offline stream keys when present and takes its DRM session
 * manager from createDrmSessionManager; the DASH, HLS and Smooth builders also take the caller's
 * composite loader factory. Player configuration is fetched from the ServiceLocator on every
 * access and may be null, in which case live and network settings are skipped.
 * createExtractorFactory, createHttpDataSource and createMediaSource2 are open so a subclass can
 * replace them.
 */
package com.bitmovin.player.datasource

import android.annotation.TargetApi
import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import com.bitmovin.player.BitmovinMediaDrmProvider
import com.bitmovin.player.R
import com.bitmovin.player.config.PlayerConfiguration
import com.bitmovin.player.config.drm.ClearKeyConfiguration
import com.bitmovin.player.config.drm.DRMConfiguration
import com.bitmovin.player.config.drm.WidevineConfiguration
import com.bitmovin.player.config.media.MediaSourceType
import com.bitmovin.player.config.media.SourceItem
import com.bitmovin.player.config.network.HttpRequestType
import com.bitmovin.player.config.track.SubtitleTrack
import com.bitmovin.player.config.track.TrackType
import com.bitmovin.player.offline.OfflineSourceItem
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource as BitmovinDashChunkSource
import com.google.android.exoplayer2.source.dash.DashMediaSource as BitmovinDashMediaSource
import com.google.android.exoplayer2.source.dash.manifest.DashManifestParser as BitmovinDashManifestParser
import com.bitmovin.player.hls.RequestTypeDataSourceFactory as BitmovinHlsDataSourceFactory
import com.google.android.exoplayer2.source.hls.DefaultHlsExtractorFactory as BitmovinHlsExtractorFactory
import com.google.android.exoplayer2.source.hls.HlsMediaSource as BitmovinHlsMediaSource
import com.google.android.exoplayer2.source.hls.playlist.DefaultHlsPlaylistTracker as BitmovinHlsPlaylistTracker
import com.bitmovin.player.smooth.source.SsDataSourceChunkSourceFactory as BitmovinSsChunkSourceFactory
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource as BitmovinSsMediaSource
import com.bitmovin.player.playback.drm.ClearKeyDrmCallback
import com.bitmovin.player.playback.drm.DrmSessionErrorListener as DrmEventHandler
import com.bitmovin.player.datasource2.AdaptationSettings
import com.bitmovin.player.datasource2.ContextDataSourceFactory as BitmovinDataSourceFactory
import com.bitmovin.player.datasource2.ConfiguredDataSourceFactory as BitmovinHttpDataSourceFactory
import com.bitmovin.player.datasource2.NetworkDataSourceFactory as CustomizableHttpDataSourceFactory
import com.bitmovin.player.datasource2.DownloadDataSource
import com.bitmovin.player.datasource2.UserAgentProvider
import com.bitmovin.player.playback.subtitle.SubtitleMediaSourceFactory
import com.bitmovin.player.services.ServiceLocator
import com.bitmovin.player.services.configService
import com.bitmovin.player.services.deficiencyService
import com.bitmovin.player.util.helpers.DrmLicenseHelper
import com.bitmovin.player.util.helpers.PlayerUtils
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager
import com.google.android.exoplayer2.drm.DrmSessionManager
import com.google.android.exoplayer2.drm.ExoMediaCrypto
import com.google.android.exoplayer2.drm.MediaDrmCallback
import com.google.android.exoplayer2.drm.UnsupportedDrmException
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.SingleSampleMediaSource
import com.google.android.exoplayer2.source.dash.DashMediaSource
import com.google.android.exoplayer2.source.hls.DefaultHlsDataSourceFactory
import com.google.android.exoplayer2.source.hls.HlsDataSourceFactory
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylistParserFactory
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylistTracker
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.upstream.HttpDataSource
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy
import com.google.android.exoplayer2.upstream.cache.Cache
import com.google.android.exoplayer2.util.Util
import com.google.android.exoplayer2.source.CompositeSequenceableLoaderFactory as BitmovinCompositeSequenceableLoaderFactory
import java.io.IOException

internal open class MediaSourceFactory(
    private val context: Context,
    private val serviceLocator: ServiceLocator
) {

    /**
     * Re-queried on every read rather than cached, so each use sees the config service's current
     * configuration; null when the service locator has no config service.
     */
    private val playerConfiguration: PlayerConfiguration?
        get() = serviceLocator.configService()?.playerConfiguration

    /**
     * Segments load through the holder's data factory and the manifest through its manifest
     * factory. A negative liveEdgeOffset (e.g. -1) leaves the factory's default presentation delay
     * untouched, while 0 or more is passed through PlayerUtils.secondsToMs. May throw
     * UnsupportedDrmException from createDrmSessionManager.
     */
    @Throws(UnsupportedDrmException::class)
    private fun createSmoothMediaSourceFactory(sourceItem: SourceItem, dataSourceFactory: DataSourceFactoryHolder, compositeSequenceableLoaderFactory: BitmovinCompositeSequenceableLoaderFactory): SsMediaSource.Factory {
        val mediaSourceFactory = BitmovinSsMediaSource.Factory(
            BitmovinSsChunkSourceFactory(dataSourceFactory.dataDataSourceFactory),
            dataSourceFactory.manifestDataSourceFactory
        )

        // Stream keys are only set when the item yields a non-null list, restricting loading to
        // the streams recorded for offline playback.
        PlayerUtils.getOfflineStreamKeys(sourceItem)?.let { streamKeys ->
            mediaSourceFactory.setStreamKeys(streamKeys)
        }

        mediaSourceFactory.setCompositeSequenceableLoaderFactory(compositeSequenceableLoaderFactory)
        mediaSourceFactory.setDrmSessionManager(createDrmSessionManager(sourceItem))

        playerConfiguration?.liveConfiguration?.liveEdgeOffset?.let { liveEdgeOffset ->
            if (liveEdgeOffset >= 0) {
                mediaSourceFactory.setLivePresentationDelayMs(PlayerUtils.secondsToMs(liveEdgeOffset))
            }
        }

        return mediaSourceFactory
    }

    /**
     * Throws IllegalArgumentException for any type outside the four handled, and indexing
     * progressiveSources on an empty list throws IndexOutOfBoundsException.
     * UnsupportedDrmException from DRM setup propagates unchanged. The bandwidth meter is applied
     * to every data source built for this item.
     */
    @Throws(IOException::class, IllegalArgumentException::class, UnsupportedDrmException::class)
    open fun createMediaSource2(sourceItem: SourceItem, bandwidthMeter: AdaptationSettings, compositeSequenceableLoaderFactory: BitmovinCompositeSequenceableLoaderFactory): MediaSource {
        // Built once before the type switch so the chosen media source and the subtitle sources
        // share the same factories, listeners and cache setup.
        val dataSourceFactory = createDataSourceBundle(sourceItem, bandwidthMeter)

        val mediaSource = when (sourceItem.type) {
            MediaSourceType.DASH -> {
                val dashMediaSourceFactory = createDashMediaSourceFactory(
                    sourceItem,
                    dataSourceFactory,
                    compositeSequenceableLoaderFactory
                )
                dashMediaSourceFactory.createMediaSource(sourceItem.dashSource.url.uri)
            }
            MediaSourceType.HLS -> {
                val hlsMediaSourceFactory = createHlsMediaSourceFactory(
                    sourceItem,
                    dataSourceFactory,
                    compositeSequenceableLoaderFactory
                )
                hlsMediaSourceFactory.createMediaSource(sourceItem.hlsSource.url.uri)
            }
            MediaSourceType.SMOOTH -> {
                val smoothMediaSourceFactory = createSmoothMediaSourceFactory(
                    sourceItem,
                    dataSourceFactory,
                    compositeSequenceableLoaderFactory
                )
                smoothMediaSourceFactory.createMediaSource(sourceItem.smoothSource.url.uri)
            }
            MediaSourceType.PROGRESSIVE -> {
                val progressiveMediaSourceFactory =
                    createProgressiveMediaSourceFactory(sourceItem, dataSourceFactory)
                // Only the first progressive source of the source item is used
                progressiveMediaSourceFactory.createMediaSource(sourceItem.progressiveSources[0].url.uri)
            }
            else -> throw IllegalArgumentException("Media source type must not be null")
        }

        // Sidecar subtitle sources are merged with the main source; if there are none, the list
        // passed is empty.
        // DRM errors reach the player through the media source's DRM events
        if (sourceItem.drmConfigurations.isNotEmpty()) {
            // The handler is bound to the main looper, so DrmEventHandler callbacks run on the
            // main thread. The check matches createDrmSessionManager, which only builds a real DRM
            // manager when configurations exist.
            mediaSource.addDrmEventListener(Handler(Looper.getMainLooper()), DrmEventHandler(serviceLocator))
        }
        // Subtitle files are fetched through the same data factory as media segments, so they get
        // the same request type, network configuration and cache.
        return mediaSource.mergeWithAdditionalSources(createSubtitleSources(sourceItem, dataSourceFactory.dataDataSourceFactory))
    }

    @Throws(UnsupportedDrmException::class)
    private fun createHlsMediaSourceFactory(sourceItem: SourceItem, dataSourceFactory: DataSourceFactoryHolder, compositeSequenceableLoaderFactory: BitmovinCompositeSequenceableLoaderFactory): HlsMediaSource.Factory {
        // Segment requests go through RequestTypeDataSourceFactory wrapping the data factory; the
        // extractor factory comes from the overridable createExtractorFactory.
        val mediaSourceFactory = BitmovinHlsMediaSource
            .Factory(BitmovinHlsDataSourceFactory(dataSourceFactory.dataDataSourceFactory))
            .setExtractorFactory(createExtractorFactory())
            .setCompositeSequenceableLoaderFactory(compositeSequenceableLoaderFactory)
            .setDrmSessionManager(createDrmSessionManager(sourceItem))

        PlayerUtils.getOfflineStreamKeys(sourceItem)?.let {
            mediaSourceFactory.setStreamKeys(it)
        }

        // Replaces the default playlist tracker; see HlsTrackerFactory for which factory loads
        // playlists.
        mediaSourceFactory.setPlaylistTrackerFactory(HlsTrackerFactory(dataSourceFactory))

        return mediaSourceFactory
    }

    @Throws(UnsupportedDrmException::class)
    private fun createDrmSessionManager(sourceItem: SourceItem): DrmSessionManager {
        // With no DRM configuration the ExoPlayer DRM_UNSUPPORTED manager is used, which supports
        // no scheme; otherwise a DefaultDrmSessionManager is built and may throw
        // UnsupportedDrmException.
        return if (sourceItem.drmConfigurations.isNotEmpty()) {
            createDefaultDrmSessionManager(sourceItem)
        } else {
            DrmSessionManager.DRM_UNSUPPORTED
        }
    }

    @Throws(UnsupportedDrmException::class)
    private fun createDashMediaSourceFactory(sourceItem: SourceItem, dataSourceFactory: DataSourceFactoryHolder, compositeSequenceableLoaderFactory: BitmovinCompositeSequenceableLoaderFactory): DashMediaSource.Factory {
        val localDynamicDashWindowUpdateIntervalMs = playerConfiguration?.tweaksConfiguration?.localDynamicDashWindowUpdateInterval
            ?.let<Double, Double?> { if (it < 0.0) null else it }
            ?.let { it.toMillis() }

        val lowLatencyConfiguration = playerConfiguration?.liveConfiguration?.lowLatencyConfiguration

        // When a low-latency configuration exists, the live delay is forced to 0 and
        // liveEdgeOffset is ignored; otherwise a non-negative liveEdgeOffset sets it. The true
        // argument makes the delay override the one suggested by the manifest.
        val dashMediaSourceFactory = if (lowLatencyConfiguration != null) {
            BitmovinDashMediaSource.Factory(
                BitmovinDashChunkSource.Factory(dataSourceFactory.dataDataSourceFactory),
                dataSourceFactory.manifestDataSourceFactory
            ).apply {
                setLivePresentationDelayMs(0L, true)
            }
        } else {
            BitmovinDashMediaSource.Factory(
                BitmovinDashChunkSource.Factory(dataSourceFactory.dataDataSourceFactory),
                dataSourceFactory.manifestDataSourceFactory
            ).apply {
                playerConfiguration?.liveConfiguration?.liveEdgeOffset?.let { liveEdgeOffset ->
                    if (liveEdgeOffset >= 0) {
                        setLivePresentationDelayMs(PlayerUtils.secondsToMs(liveEdgeOffset), true)
                    }
                }
            }
        }

        // Stream keys must be set on the factory before it creates the source; they only apply
        // when an offline list is available.
        PlayerUtils.getOfflineStreamKeys(sourceItem)?.let {
            dashMediaSourceFactory.setStreamKeys(it)
        }

        // The DASH manifest parser is set explicitly here rather than left to the factory's
        // default.
        val mediaSourceFactory = dashMediaSourceFactory
            .setManifestParser(BitmovinDashManifestParser())
            .setCompositeSequenceableLoaderFactory(compositeSequenceableLoaderFactory)
            .setDrmSessionManager(createDrmSessionManager(sourceItem))

        return mediaSourceFactory
    }

    /**
     * Open so a subclass can substitute the extractor factory used by every HLS source this class
     * builds.
     */
    open fun createExtractorFactory(): BitmovinHlsExtractorFactory {
        return BitmovinHlsExtractorFactory(4, true)
    }

    @Throws(UnsupportedDrmException::class)
    private fun createProgressiveMediaSourceFactory(sourceItem: SourceItem, dataSourceFactory: DataSourceFactoryHolder): ProgressiveMediaSource.Factory {
        // Progressive media has no manifest, so only the data factory and the DRM manager are
        // needed.
        return ProgressiveMediaSource
            .Factory(dataSourceFactory.dataDataSourceFactory)
            .setDrmSessionManager(createDrmSessionManager(sourceItem))
    }

    /**
     * A track becomes a source only if it is TEXT, has a non-null, non-empty URL and yields a
     * Format. For example, tracks [TEXT with a resolvable MIME, TEXT with empty URL, TEXT whose
     * MIME cannot be determined] give one source; the second is dropped silently and the third is
     * reported and dropped. Each source is created with C.TIME_UNSET as its duration.
     */
    private fun createSubtitleSources(sourceItem: SourceItem, defaultDataSourceFactory: DataSource.Factory): List<SingleSampleMediaSource> {
        return sourceItem.subtitleTracks.mapNotNull { subtitleTrack ->
            subtitleTrack.url?.takeIf { url ->
                subtitleTrack.type == TrackType.TEXT && url.isNotEmpty()
            }?.let { url ->
                createSubtitleFormat(subtitleTrack)?.let { format ->
                    SubtitleMediaSourceFactory(defaultDataSourceFactory).createMediaSource(Uri.parse(url), format, C.TIME_UNSET)
                } ?: run {
                    // Only a missing format is reported, with the track URL as the argument; the
                    // null return drops the track from the list.
                    serviceLocator.deficiencyService()?.report(5002, arrayOf(url))

                    null
                }
            }
        }
    }

    private fun createSubtitleFormat(subtitleTrack: SubtitleTrack): Format? {
        // Text sample format built from the declared MIME type, or the one guessed from the URL
        val subtitleFormatMimeType = subtitleTrack.mimeType ?: PlayerUtils.getMimeType(subtitleTrack.url)
        // A null MIME type yields a null Format, which the caller reports. A track flagged default
        // gets SELECTION_FLAG_DEFAULT, every other track SELECTION_FLAG_AUTOSELECT.
        return subtitleFormatMimeType?.let {
            Format.Builder()
                .setId(subtitleTrack.id)
                .setSampleMimeType(it)
                .setSelectionFlags(if (subtitleTrack.isDefault) C.SELECTION_FLAG_DEFAULT else C.SELECTION_FLAG_AUTOSELECT)
                .setLanguage(subtitleTrack.language)
                .build()
        }
    }

    /**
     * Applies the current player configuration to the bandwidth meter before any factory is built,
     * then creates three factory chains that differ only in request type: data factory uses the
     * item's own request type, manifest factory uses UNKNOWN, and a variant factory with
     * MANIFEST_HLS_VARIANT exists only for HLS. Each chain gets its own download listener from
     * createDownloadFinishedListener.
     */
    fun createDataSourceBundle(sourceItem: SourceItem, bandwidthMeter: AdaptationSettings): DataSourceFactoryHolder {
        applyPlayerConfiguration(bandwidthMeter, playerConfiguration)

        val userAgent = Util.getUserAgent(context, context.getString(R.string.app_name))

        // One provider is shared by all three chains, so they send the same user agent and use
        // DefaultHttpDataSource's default connect and read timeouts.
        val userAgentProvider = UserAgentProvider(
            userAgent,
            bandwidthMeter,
            DefaultHttpDataSource.DEFAULT_CONNECT_TIMEOUT_MILLIS,
            DefaultHttpDataSource.DEFAULT_READ_TIMEOUT_MILLIS,
            false,
            true
        )

        val dataDataSourceFactory = BitmovinDataSourceFactory(
            context = context,
            transferListener = bandwidthMeter,
            baseDataSourceFactory = createHttpDataSource(
                sourceItem.getRequestType(), // requestType
                CustomizableHttpDataSourceFactory(
                    sourceItem.getRequestType(),
                    userAgentProvider,
                    playerConfiguration?.networkConfiguration
                ), // customizeDataSourceFactory
                createDownloadFinishedListener(serviceLocator)
            )
        )

        val manifestDataSourceFactory = BitmovinDataSourceFactory(
            context = context,
            transferListener = bandwidthMeter,
            baseDataSourceFactory = createHttpDataSource(
                HttpRequestType.UNKNOWN, // requestType
                CustomizableHttpDataSourceFactory(
                    HttpRequestType.UNKNOWN,
                    userAgentProvider,
                    playerConfiguration?.networkConfiguration
                ), // customizeDataSourceFactory
                createDownloadFinishedListener(serviceLocator)
            )
        )

        // Left null for non-HLS items, so any consumer of the holder's variant factory must only
        // run for HLS sources.
        val variantDataSourceFactory: BitmovinDataSourceFactory?
        if (sourceItem.type == MediaSourceType.HLS) {
            variantDataSourceFactory = BitmovinDataSourceFactory(
                context = context,
                transferListener = bandwidthMeter,
                baseDataSourceFactory = createHttpDataSource(
                    HttpRequestType.MANIFEST_HLS_VARIANT, // requestType
                    CustomizableHttpDataSourceFactory(
                        HttpRequestType.MANIFEST_HLS_VARIANT,
                        userAgentProvider,
                        playerConfiguration?.networkConfiguration
                    ), // customizeDataSourceFactory
                    createDownloadFinishedListener(serviceLocator)
                )
            )
        } else {
            variantDataSourceFactory = null
        }
        // May be null when no cache is configured; configureCache receives it along with the
        // source item.
        val cache: Cache? = playerConfiguration?.tweaksConfiguration?.exoPlayerCache
        val dataSourceFactory = DataSourceFactoryHolder(
            dataDataSourceFactory = dataDataSourceFactory,
            manifestDataSourceFactory = manifestDataSourceFactory,
            variantDataSourceFactory = variantDataSourceFactory
        )

        dataSourceFactory.configureCache(sourceItem, cache)

        return dataSourceFactory
    }

    /**
     * Open seam wrapping the customizable HTTP factory together with the request type and download
     * listener, letting subclasses change how every chain performs HTTP.
     */
    open fun createHttpDataSource(httpRequestType: HttpRequestType, customizableDataSourceFactory: HttpDataSource.Factory, metricCallback: DownloadDataSource.DownloadListener): BitmovinHttpDataSourceFactory {
        return BitmovinHttpDataSourceFactory(httpRequestType, customizableDataSourceFactory, metricCallback)
    }

    /**
     * Requires API 18 or higher and otherwise throws. ClearKey configurations use a
     * ClearKeyDrmCallback, Widevine ones a license callback from DrmLicenseHelper with the app
     * user agent and network configuration; any other configuration type throws
     * REASON_UNSUPPORTED_SCHEME.
     */
    @TargetApi(18)
    @Throws(UnsupportedDrmException::class)
    private fun createDefaultDrmSessionManager(sourceItem: SourceItem): DefaultDrmSessionManager {
        if (Util.SDK_INT < 18) {
            throw UnsupportedDrmException(UnsupportedDrmException.REASON_UNSUPPORTED_SCHEME)
        }

        // Only the first DRM configuration of the source item is used
        val drmConfig: DRMConfiguration = sourceItem.drmConfigurations[0]
        val drmCallback: MediaDrmCallback
        when (drmConfig) {
            is ClearKeyConfiguration -> drmCallback = ClearKeyDrmCallback(drmConfig)
            is WidevineConfiguration -> {
                val userAgent = Util.getUserAgent(context, context.getString(R.string.app_name))

                drmCallback = DrmLicenseHelper.createDrmCallback(
                    drmConfig,
                    userAgent,
                    createDownloadFinishedListener(serviceLocator),
                    playerConfiguration?.networkConfiguration
                )
            }
            else -> throw UnsupportedDrmException(UnsupportedDrmException.REASON_UNSUPPORTED_SCHEME)
        }

        // The scheme UUID of the chosen configuration selects the DRM system, with
        // BitmovinMediaDrmProvider supplying the ExoMediaDrm instance.
        val mediaDrmProvider = BitmovinMediaDrmProvider(serviceLocator, drmConfig)
        val builder = DefaultDrmSessionManager.Builder()
            .setUuidAndExoMediaDrmProvider(drmConfig.uuid, mediaDrmProvider)

        // Multi-session mode lets the manager hold more than one DRM session at a time instead of
        // sharing a single one.
        builder.setMultiSession(true)

        val drmSessionManager = builder.build(drmCallback)

        // For an offline item with a stored drmId the manager runs in playback mode with that ID,
        // so the stored license is used; an offline item without a drmId keeps the default mode.
        if (sourceItem is OfflineSourceItem) {
            val drmId = sourceItem.drmId
            if (drmId != null) {
                drmSessionManager.setMode(DefaultDrmSessionManager.MODE_PLAYBACK, drmId)
            }
        }


        return drmSessionManager
    }

    /**
     * Ignores the dataSourceFactory that HlsMediaSource passes in and builds the playlist tracker
     * over the holder's manifest factory, so master and media playlists are requested with the
     * UNKNOWN request type rather than through the segment data factory.
     */
    private class HlsTrackerFactory (private val dataSourceFactoryHolder: DataSourceFactoryHolder) : HlsPlaylistTracker.Factory {
        override fun createTracker(
            dataSourceFactory: HlsDataSourceFactory,
            loadErrorHandlingPolicy: LoadErrorHandlingPolicy,
            playlistParserFactory: HlsPlaylistParserFactory
        ): BitmovinHlsPlaylistTracker {
            val defaultManifestHlsDataSourceFactory = DefaultHlsDataSourceFactory(dataSourceFactoryHolder.manifestDataSourceFactory)
            val defaultVariantDataSourceHlsDataSourceFactory = DefaultHlsDataSourceFactory(dataSourceFactoryHolder.variantDataSourceFactory!!)

            return BitmovinHlsPlaylistTracker(
                defaultManifestHlsDataSourceFactory,
                loadErrorHandlingPolicy,
                playlistParserFactory
            )
        }
    }
}
