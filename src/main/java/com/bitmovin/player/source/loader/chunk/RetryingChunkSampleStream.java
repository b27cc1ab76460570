/*
 * Provides a chunk sample stream whose load error handling retries media segment loads that fail
 * with a connection error. Those errors get Loader.RETRY_RESET_ERROR_COUNT, so the error count
 * restarts and the load error policy's retry limit is never reached through connection failures
 * alone. All other IOExceptions, and every other behaviour, stay those of the base stream.
 */
package com.bitmovin.player.source.loader.chunk;

import com.bitmovin.player.errors.ThrowableUtils;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.drm.DrmSessionEventListener;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.SequenceableLoader;
import com.google.android.exoplayer2.source.chunk.Chunk;
import com.google.android.exoplayer2.source.chunk.ChunkSampleStream;
import com.google.android.exoplayer2.source.chunk.ChunkSource;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.Loader;

import java.io.IOException;

/**
 * Custom ChunkSampleStream implementation used to retry media segment requests in case of connection failure.
 */
public class RetryingChunkSampleStream<T extends ChunkSource> extends ChunkSampleStream<T> {

    public RetryingChunkSampleStream(int primaryTrackType, int[] embeddedTrackTypes, Format[] embeddedTrackFormats, T chunkSource, SequenceableLoader.Callback<ChunkSampleStream<T>> callback, Allocator allocator, long positionUs, DrmSessionManager drmSessionManager, DrmSessionEventListener.EventDispatcher drmEventDispatcher, LoadErrorHandlingPolicy loadErrorHandlingPolicy, MediaSourceEventListener.EventDispatcher eventDispatcher) {
        super(primaryTrackType, embeddedTrackTypes, embeddedTrackFormats, chunkSource, callback, allocator, positionUs, drmSessionManager, drmEventDispatcher, loadErrorHandlingPolicy, eventDispatcher);
    }

    @Override
    public Loader.LoadErrorAction onLoadError(Chunk loadable, long elapsedRealtimeMs, long loadDurationMs, IOException error, int errorCount) {
        // Checked before the base handling, so for connection failures the chunk source's own
        // error handling, which may exclude a track, is never consulted.
        if (ThrowableUtils.isConnectionFailure(error)) {
            return Loader.RETRY_RESET_ERROR_COUNT;
        }

        // Other errors reach the base with their loadable and errorCount untouched, so its policy
        // and retry limit still apply to them.
        return super.onLoadError(loadable, elapsedRealtimeMs, loadDurationMs, error, errorCount);
    }
}
