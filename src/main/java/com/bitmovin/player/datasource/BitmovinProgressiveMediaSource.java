/*
 * Creates progressive (single-file) media sources whose periods are RetryingProgressiveMediaPeriod
 * instances, so loads that fail with a connection error are retried instead of surfacing as
 * errors. The nested factory collects settings through the inherited Factory setters and passes
 * them to the protected constructor. createPeriod then gives each new period its own DataSource
 * from the stored factory, and attaches the source's transfer listener when one is set.
 */
package com.bitmovin.player.datasource;

import android.net.Uri;

import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.MediaPeriod;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;

/**
 * Customized ProgressiveMediaSource implementation whose periods retry loads after connection failures.
 */
public class BitmovinProgressiveMediaSource extends ProgressiveMediaSource {

    /**
     * The only difference from the base factory is the concrete source type it returns; every
     * value passed comes from the inherited fields.
     */
    public static class BitmovinProgressiveMediaSourceFactory extends Factory {
        public BitmovinProgressiveMediaSourceFactory(DataSource.Factory dataSourceFactory) {
            super(dataSourceFactory);
        }

        @Override
        public ProgressiveMediaSource createMediaSource(Uri uri) {
            // Marks the factory as used; the inherited setters check this flag, so settings cannot
            // be changed after a source has been created.
            isCreateCalled = true;

            // Extractors default lazily: a factory configured through setExtractorsFactory keeps
            // its choice, an unconfigured one gets the default set, and that default is stored so
            // later calls reuse it.
            if (extractorsFactory == null) {
                extractorsFactory = new DefaultExtractorsFactory();
            }

            return new BitmovinProgressiveMediaSource(
                    uri,
                    dataSourceFactory,
                    extractorsFactory,
                    drmSessionManager,
                    loadErrorHandlingPolicy,
                    customCacheKey,
                    continueLoadingCheckIntervalBytes,
                    tag
            );
        }
    }

    protected BitmovinProgressiveMediaSource(Uri uri, DataSource.Factory dataSourceFactory, ExtractorsFactory extractorsFactory, DrmSessionManager<?> drmSessionManager, LoadErrorHandlingPolicy loadErrorHandlingPolicy, String customCacheKey, int continueLoadingCheckIntervalBytes, Object tag) {
        super(uri, dataSourceFactory, extractorsFactory, drmSessionManager, loadErrorHandlingPolicy, customCacheKey, continueLoadingCheckIntervalBytes, tag);
    }


    @Override
    public MediaPeriod createPeriod(MediaSource.MediaPeriodId id, Allocator allocator, long startPositionUs) {
        // Each period gets its own DataSource instance from the factory rather than sharing one
        // with other periods.
        DataSource dataSource = dataSourceFactory.createDataSource();
        // transferListener is null until the source has been prepared with one; a period created
        // without it reports no transfer events.
        if (transferListener != null) {
            dataSource.addTransferListener(transferListener);
        }

        // Passing this source as the period listener lets the period report its duration and
        // seekability back to the source once extraction finds them.
        return new RetryingProgressiveMediaPeriod(
                uri,
                dataSource,
                extractorsFactory.createExtractors(),
                drmSessionManager,
                loadableLoadErrorHandlingPolicy,
                createEventDispatcher(id),
                this,
                allocator,
                customCacheKey,
                continueLoadingCheckIntervalBytes
        );
    }
}
