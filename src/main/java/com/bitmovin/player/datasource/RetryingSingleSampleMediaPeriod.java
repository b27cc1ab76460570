/*
 * Provides a single-sample media period that treats connection failures as retryable without
 * limit. onLoadError answers them with Loader.RETRY_RESET_ERROR_COUNT, so the error count starts
 * over, and hands all other IOExceptions to the base class.
 */
package com.bitmovin.player.datasource;

import androidx.annotation.Nullable;

import com.bitmovin.player.errors.ThrowableUtils;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.SingleSampleMediaPeriod;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.Loader;
import com.google.android.exoplayer2.upstream.TransferListener;

import java.io.IOException;

public class RetryingSingleSampleMediaPeriod extends SingleSampleMediaPeriod {

    /**
     * Only forwards to the base constructor. treatLoadErrorsAsEndOfStream applies only to errors
     * that reach the base handling, and connection failures never do.
     */
    public RetryingSingleSampleMediaPeriod(DataSpec dataSpec, DataSource.Factory dataSourceFactory, @Nullable TransferListener transferListener, Format format, long durationUs, LoadErrorHandlingPolicy loadErrorHandlingPolicy, MediaSourceEventListener.EventDispatcher eventDispatcher, boolean treatLoadErrorsAsEndOfStream) {
        super(dataSpec, dataSourceFactory, transferListener, format, durationUs, loadErrorHandlingPolicy, eventDispatcher, treatLoadErrorsAsEndOfStream);
    }

    @Override
    public Loader.LoadErrorAction onLoadError(SourceLoadable loadable, long elapsedRealtimeMs, long loadDurationMs, IOException error, int errorCount) {
        // This check comes first, so connection failures bypass both the policy's retry limit and
        // the end-of-stream option.
        if (ThrowableUtils.isConnectionFailure(error)) {
            return Loader.RETRY_RESET_ERROR_COUNT;
        }

        // All other errors, with their unchanged errorCount, follow the base policy.
        return super.onLoadError(loadable, elapsedRealtimeMs, loadDurationMs, error, errorCount);
    }
}
