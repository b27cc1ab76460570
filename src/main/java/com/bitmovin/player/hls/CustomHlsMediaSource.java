/*
 * Builds HLS media sources that behave like the library's HLS source, except that each playback
 * period is a CustomHlsMediaPeriod. The nested Factory assembles the source from its configured
 * fields. It may wrap the playlist parser factory to filter by stream keys, and it passes a
 * playlist tracker made by the tracker factory to the constructor. createPeriod then hands the
 * source's inherited fields, plus a per-period event dispatcher, to each new period.
 */
package com.bitmovin.player.hls;

import android.net.Uri;

import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.offline.StreamKey;
import com.google.android.exoplayer2.source.CompositeSequenceableLoaderFactory;
import com.google.android.exoplayer2.source.MediaPeriod;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.hls.HlsDataSourceFactory;
import com.google.android.exoplayer2.source.hls.HlsExtractorFactory;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.hls.playlist.FilteringHlsPlaylistParserFactory;
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylistParserFactory;
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylistTracker;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;

import java.util.List;

/**
 * Just like ExoPlayer's HlsMediaSource, but creates a CustomHlsMediaPeriod.
 */
public class CustomHlsMediaSource extends HlsMediaSource {

	/**
	 * Passes every argument straight to the library constructor and adds no state, so the
	 * inherited protected fields read in createPeriod hold exactly these values.
	 */
	protected CustomHlsMediaSource(Uri manifestUri, HlsDataSourceFactory dataSourceFactory, HlsExtractorFactory extractorFactory, CompositeSequenceableLoaderFactory compositeSequenceableLoaderFactory, DrmSessionManager<?> drmSessionManager, LoadErrorHandlingPolicy loadErrorHandlingPolicy, HlsPlaylistTracker playlistTracker, boolean allowChunklessPreparation, int metadataType, boolean useSessionKeys, Object tag) {
		super(manifestUri, dataSourceFactory, extractorFactory, compositeSequenceableLoaderFactory, drmSessionManager, loadErrorHandlingPolicy, playlistTracker, allowChunklessPreparation, metadataType, useSessionKeys, tag);
	}

	/**
	 * Each call builds a fresh period that shares this source's extractor factory, playlist
	 * tracker and data source factory rather than getting its own copies.
	 */
	@Override
	public MediaPeriod createPeriod(MediaSource.MediaPeriodId mediaPeriodId, Allocator allocator, long startPositionUs) {
		// The dispatcher is made from mediaPeriodId, so load events raised by this period are
		// reported against that period.
		MediaSourceEventListener.EventDispatcher eventDispatcher = createEventDispatcher(mediaPeriodId);
		return new CustomHlsMediaPeriod(
				extractorFactory,
				playlistTracker,
				dataSourceFactory,
				mediaTransferListener,
				drmSessionManager,
				loadErrorHandlingPolicy,
				eventDispatcher,
				allocator,
				compositeSequenceableLoaderFactory,
				allowChunklessPreparation,
				metadataType,
				useSessionKeys);
	}


	/**
	 * Replaces only the build step of the library factory, so every setter of
	 * HlsMediaSource.Factory still configures the fields read below.
	 */
	public static final class Factory extends HlsMediaSource.Factory {
		public Factory(HlsDataSourceFactory hlsDataSourceFactory) {
			super(hlsDataSourceFactory);
		}

		@Override
		public HlsMediaSource createMediaSource(Uri playlistUri) {
			// Records that a source has been built from this factory's settings.
			this.isCreateCalled = true;
			List<StreamKey> streamKeys = this.streamKeys;
			HlsPlaylistParserFactory playlistParserFactory = this.playlistParserFactory;
			// When stream keys are set, the parser factory is wrapped so parsed playlists are
			// filtered to those keys. Only a local copy is wrapped, so each call filters once.
			if (streamKeys != null) {
				playlistParserFactory = new FilteringHlsPlaylistParserFactory(playlistParserFactory, streamKeys);
			}

			// The tracker is created per call with the possibly wrapped parser factory, so each
			// source gets its own tracker and its own stream-key filtering.
			HlsMediaSource mediaSource = new CustomHlsMediaSource(playlistUri, this.hlsDataSourceFactory, this.extractorFactory, this.compositeSequenceableLoaderFactory, this.drmSessionManager, this.loadErrorHandlingPolicy, this.playlistTrackerFactory.createTracker(this.hlsDataSourceFactory, this.loadErrorHandlingPolicy, playlistParserFactory), this.allowChunklessPreparation, this.metadataType, this.useSessionKeys, this.tag);
			return mediaSource;
		}
	}
}
