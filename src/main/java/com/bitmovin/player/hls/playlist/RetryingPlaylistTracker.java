/*
 * HLS playlist tracker that retries connection failures with a reset error count. This holds both
 * for loads handled by the tracker's own onLoadError and for reloads handled by each per-playlist
 * bundle. Bundles are created with a second data source factory, not the one passed to the
 * superclass.
 */
package com.bitmovin.player.hls.playlist;

import android.net.Uri;

import com.bitmovin.player.errors.ThrowableUtils;
import com.google.android.exoplayer2.source.hls.HlsDataSourceFactory;
import com.google.android.exoplayer2.source.hls.playlist.DefaultHlsPlaylistTracker;
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylist;
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylistParserFactory;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.Loader;
import com.google.android.exoplayer2.upstream.ParsingLoadable;

import java.io.IOException;
import java.util.List;

public class RetryingPlaylistTracker extends DefaultHlsPlaylistTracker {

	/**
	 * Holds plainDataSourceFactory rather than the factory given to super; in this class it is
	 * read only when creating bundles.
	 */
	private final HlsDataSourceFactory dataSourceFactory;

	public RetryingPlaylistTracker(HlsDataSourceFactory dataSourceFactory, HlsDataSourceFactory plainDataSourceFactory, LoadErrorHandlingPolicy loadErrorHandlingPolicy, HlsPlaylistParserFactory playlistParserFactory) {
		super(dataSourceFactory, loadErrorHandlingPolicy, playlistParserFactory);

		this.dataSourceFactory = plainDataSourceFactory;
	}

	@Override
	protected void createBundles(List<Uri> urls) {
		// Each URL gets its own bundle. A duplicate URL replaces the earlier bundle through put,
		// and an empty list adds nothing.
		for (int i = 0, m = urls.size(); i < m; i++) {
			Uri url = urls.get(i);
			RetryingMediaPlaylistBundle bundle = new RetryingMediaPlaylistBundle(url, dataSourceFactory);
			playlistBundles.put(url, bundle);
		}
	}

	@Override
	public Loader.LoadErrorAction onLoadError(ParsingLoadable<HlsPlaylist> loadable, long elapsedRealtimeMs, long loadDurationMs, IOException error, int errorCount) {
		// Connection failures retry with a fresh count; every other error falls to the inherited
		// handling.
		boolean connectionFailure = ThrowableUtils.isConnectionFailure(error);
		if(connectionFailure) {
			return Loader.RETRY_RESET_ERROR_COUNT;
		} else {
			return super.onLoadError(loadable, elapsedRealtimeMs, loadDurationMs, error, errorCount);
		}
	}

	/**
	 * Declared as an inner class so it extends the tracker's own bundle type. It applies the same
	 * connection-failure rule to its loads.
	 */
	protected class RetryingMediaPlaylistBundle extends MediaPlaylistBundle {
		public RetryingMediaPlaylistBundle(Uri playlistUrl, HlsDataSourceFactory dataSourceFactory) {
			super(playlistUrl, dataSourceFactory);
		}

		@Override
		public Loader.LoadErrorAction onLoadError(ParsingLoadable<HlsPlaylist> loadable, long elapsedRealtimeMs, long loadDurationMs, IOException error, int errorCount) {
			boolean connectionFailure = ThrowableUtils.isConnectionFailure(error);
			if(connectionFailure) {
				return Loader.RETRY_RESET_ERROR_COUNT;
			} else {
				return super.onLoadError(loadable, elapsedRealtimeMs, loadDurationMs, error, errorCount);
			}
		}
	}
}
