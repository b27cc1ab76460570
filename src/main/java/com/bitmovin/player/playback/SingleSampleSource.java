/*
 * A SingleSampleMediaSource whose media periods are RetryingSingleSampleMediaPeriod instances
 * instead of the stock period. createPeriod builds each one from the source's stored data spec,
 * data source factory, transfer listener, format, duration, load-error policy and end-of-stream
 * flag. The nested Factory returns this class from createMediaSource, so media sources built
 * through it get the retrying period.
 */
package com.bitmovin.player.playback;

import android.net.Uri;

import com.bitmovin.player.datasource.RetryingSingleSampleMediaPeriod;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.MediaPeriod;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.SingleSampleMediaSource;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;

/**
 * A {@link SingleSampleMediaSource} that provides a single sample from a {@link DataSource}, using
 * {@link RetryingSingleSampleMediaPeriod} as its media period.
 */
public class SingleSampleSource extends SingleSampleMediaSource {

    /**
     * Protected, so outside this package and its subclasses instances come from Factory.
     */
    protected SingleSampleSource(Uri uri, DataSource.Factory dataSourceFactory, Format format, long durationUs, LoadErrorHandlingPolicy loadErrorHandlingPolicy, boolean treatLoadErrorsAsEndOfStream, Object tag) {
        super(uri, dataSourceFactory, format, durationUs, loadErrorHandlingPolicy, treatLoadErrorsAsEndOfStream, tag);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public MediaPeriod createPeriod(MediaSource.MediaPeriodId id, Allocator allocator, long startPositionUs) {
        // Each period gets an event dispatcher created for its own period id, so its load events
        // carry that id.
        return new RetryingSingleSampleMediaPeriod(dataSpec,
                dataSourceFactory,
                transferListener,
                format,
                durationUs,
                loadErrorHandlingPolicy,
                createEventDispatcher(id),
                treatLoadErrorsAsEndOfStream);
    }

    /**
     * Factory for creating {@link SingleSampleSource} instances.
     */
    public static class Factory extends SingleSampleMediaSource.Factory {

        public Factory(DataSource.Factory dataSourceFactory) {
            super(dataSourceFactory);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public SingleSampleMediaSource createMediaSource(
                Uri uri, Format format, long durationUs) {
            // Sets the same flag the parent factory sets when it creates a source, then builds
            // this subclass with the factory's stored policy, flag and tag.
            isCreateCalled = true;
            return new SingleSampleSource(
                    uri, dataSourceFactory, format, durationUs, loadErrorHandlingPolicy, treatLoadErrorsAsEndOfStream, tag);
        }
    }
}
