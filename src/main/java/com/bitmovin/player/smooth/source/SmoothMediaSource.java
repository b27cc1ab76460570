/*
 * SmoothStreaming media source whose periods are SmoothMediaPeriod instances and whose manifest
 * loads retry connection failures with a reset count. The nested Factory builds it from its
 * configured fields. It defaults the parser, wraps it to filter by stream keys when those are set,
 * and always passes no preloaded manifest.
 */
package com.bitmovin.player.smooth.source;

import android.net.Uri;

import com.bitmovin.player.errors.ThrowableUtils;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.offline.FilteringManifestParser;
import com.google.android.exoplayer2.source.CompositeSequenceableLoaderFactory;
import com.google.android.exoplayer2.source.MediaPeriod;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.smoothstreaming.SsChunkSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifest;
import com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifestParser;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.Loader;
import com.google.android.exoplayer2.upstream.ParsingLoadable;
import com.google.android.exoplayer2.util.Assertions;

import java.io.IOException;
import java.util.List;

public class SmoothMediaSource extends SsMediaSource {

	/**
	 * Passes every argument straight to the library constructor; a null manifest here means the
	 * manifest is loaded from manifestUri.
	 */
	public SmoothMediaSource(SsManifest manifest, Uri manifestUri, DataSource.Factory manifestDataSourceFactory, ParsingLoadable.Parser<? extends SsManifest> manifestParser, SsChunkSource.Factory chunkSourceFactory, CompositeSequenceableLoaderFactory compositeSequenceableLoaderFactory, DrmSessionManager<?> drmSessionManager, LoadErrorHandlingPolicy loadErrorHandlingPolicy, long livePresentationDelayMs, Object tag) {
		super(manifest, manifestUri, manifestDataSourceFactory, manifestParser, chunkSourceFactory, compositeSequenceableLoaderFactory, drmSessionManager, loadErrorHandlingPolicy, livePresentationDelayMs, tag);
	}

	@Override
	public MediaPeriod createPeriod(MediaSource.MediaPeriodId id, Allocator allocator, long startPositionUs) {
		MediaSourceEventListener.EventDispatcher eventDispatcher = createEventDispatcher(id);
		SmoothMediaPeriod smoothMediaPeriod = new SmoothMediaPeriod(manifest, chunkSourceFactory, mediaTransferListener, compositeSequenceableLoaderFactory, drmSessionManager, loadErrorHandlingPolicy, eventDispatcher, manifestLoaderErrorThrower, allocator);
		// Adding the period to mediaPeriods, the inherited list of this source's periods, keeps it
		// known to the source after creation.
		mediaPeriods.add(smoothMediaPeriod);
		return smoothMediaPeriod;
	}

	/**
	 * Determine error handling for manifest. Allow retrying forever on network connectivity errors
	 */
	@Override
	public Loader.LoadErrorAction onLoadError(ParsingLoadable<SsManifest> loadable, long elapsedRealtimeMs, long loadDurationMs, IOException error, int errorCount) {
		// Any error that is not a connection failure gets the inherited decision on whether to
		// retry or fail.
		boolean connectionFailure = ThrowableUtils.isConnectionFailure(error);
		if(connectionFailure) {
			return Loader.RETRY_RESET_ERROR_COUNT;
		} else {
			return super.onLoadError(loadable, elapsedRealtimeMs, loadDurationMs, error, errorCount);
		}
	}

	/**
	 * Replaces only the build step of the library factory, so its setters still configure the
	 * fields read below.
	 */
	public static final class Factory extends SsMediaSource.Factory {

		public Factory(SsChunkSource.Factory chunkSourceFactory, DataSource.Factory manifestDataSourceFactory) {
			super(chunkSourceFactory, manifestDataSourceFactory);
		}

		@Override
		public SmoothMediaSource createMediaSource(Uri manifestUri) {
			this.isCreateCalled = true;
			// A missing parser is defaulted on the factory field itself, so the default persists
			// for later calls, unlike the filtering wrapper below.
			if (this.manifestParser == null) {
				this.manifestParser = new SsManifestParser();
			}

			// A raw List is read here; null means no stream keys were set, and then no filtering
			// happens.
			List streamKeys = this.streamKeys;
			ParsingLoadable.Parser<? extends SsManifest> manifestParser = this.manifestParser;
			if (streamKeys != null) {
				// Filtering wraps whichever parser is set, including a custom one. Only a local copy
				// is wrapped, so each call filters once.
				manifestParser = new FilteringManifestParser<>(manifestParser, streamKeys);
			}

			// The null manifest makes the source fetch it from the URI. checkNotNull throws at
			// once on a null URI instead of failing later.
			SmoothMediaSource mediaSource = new SmoothMediaSource(null, Assertions.checkNotNull(manifestUri), this.manifestDataSourceFactory, manifestParser, this.chunkSourceFactory, this.compositeSequenceableLoaderFactory, this.drmSessionManager, this.loadErrorHandlingPolicy, this.livePresentationDelayMs, this.tag);
			return mediaSource;
		}
	}
}
