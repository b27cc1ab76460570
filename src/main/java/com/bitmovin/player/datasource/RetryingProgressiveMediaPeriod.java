/*
 * Provides a progressive media period whose load error handling keeps retrying extraction loads
 * that fail with a connection error. Those errors are answered with
 * Loader.RETRY_RESET_ERROR_COUNT, so the count that the load error policy compares against its
 * retry limit starts over instead of growing. A lasting connection outage therefore keeps the load
 * retrying rather than failing playback. Every other IOException goes to the inherited handling
 * unchanged.
 */
package com.bitmovin.player.datasource;

import android.net.Uri;

import com.bitmovin.player.errors.ThrowableUtils;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.ProgressiveMediaPeriod;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.Loader;

import java.io.IOException;

/**
 * Customized ProgressiveMediaPeriod implementation that keeps retrying loads after connection failures
 * without increasing the error count.
 */
public class RetryingProgressiveMediaPeriod extends ProgressiveMediaPeriod {

    public RetryingProgressiveMediaPeriod(Uri uri, DataSource dataSource, Extractor[] extractors, DrmSessionManager<?> drmSessionManager, LoadErrorHandlingPolicy loadErrorHandlingPolicy, MediaSourceEventListener.EventDispatcher eventDispatcher, Listener listener, Allocator allocator, String cacheKey, int continueLoadingCheckIntervalBytes) {
        super(uri, dataSource, extractors, drmSessionManager, loadErrorHandlingPolicy, eventDispatcher, listener, allocator, cacheKey, continueLoadingCheckIntervalBytes);
    }

    @Override
    public Loader.LoadErrorAction onLoadError(ProgressiveMediaPeriod.ExtractingLoadable loadable, long elapsedRealtimeMs, long loadDurationMs, IOException error, int errorCount) {
        // Only ThrowableUtils.isConnectionFailure decides whether an error counts as a connection
        // failure. For those errors the incoming errorCount is ignored, so repeated outages never
        // escalate.
        if (ThrowableUtils.isConnectionFailure(error)) {
            return Loader.RETRY_RESET_ERROR_COUNT;
        }

        // Non-connection errors keep the base behaviour, including its retry limit and fatal
        // errors.
        return super.onLoadError(loadable, elapsedRealtimeMs, loadDurationMs, error, errorCount);
    }
}
