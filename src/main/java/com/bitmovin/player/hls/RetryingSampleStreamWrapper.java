/*
 * Extends the library's HLS sample stream wrapper so that chunk loads failing with what
 * ThrowableUtils judges a connection failure are retried with their error count reset. Every other
 * error gets the inherited handling.
 */
package com.bitmovin.player.hls;

import com.bitmovin.player.errors.ThrowableUtils;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.drm.DrmInitData;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.chunk.Chunk;
import com.google.android.exoplayer2.source.hls.HlsChunkSource;
import com.google.android.exoplayer2.source.hls.HlsSampleStreamWrapper;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.Loader;

import java.io.IOException;
import java.util.Map;

/**
 * Retries connection failures indefinitely.
 */
public class RetryingSampleStreamWrapper extends HlsSampleStreamWrapper {

	/**
	 * Passes every argument straight to the superclass and adds no state of its own.
	 */
	public RetryingSampleStreamWrapper(int trackType, Callback callback, HlsChunkSource chunkSource, Map<String, DrmInitData> overridingDrmInitData, Allocator allocator, long positionUs,
			Format muxedAudioFormat, DrmSessionManager<?> drmSessionManager, LoadErrorHandlingPolicy loadErrorHandlingPolicy, MediaSourceEventListener.EventDispatcher eventDispatcher, int metadataType) {
		super(trackType, callback, chunkSource, overridingDrmInitData, allocator, positionUs, muxedAudioFormat, drmSessionManager, loadErrorHandlingPolicy, eventDispatcher, metadataType);
	}

	@Override
	public Loader.LoadErrorAction onLoadError(Chunk loadable, long elapsedRealtimeMs, long loadDurationMs, IOException error, int errorCount) {
		// RETRY_RESET_ERROR_COUNT restarts the count on each connection failure, so the errorCount
		// passed in for that chunk never builds up across them. Any other IOException still
		// reaches the inherited handling, including the load error policy.
		if(ThrowableUtils.isConnectionFailure(error)) {
			return Loader.RETRY_RESET_ERROR_COUNT;
		} else {
			return super.onLoadError(loadable, elapsedRealtimeMs, loadDurationMs, error, errorCount);
		}
	}
}
