/*
 * Provides a DASH media source that creates periods whose sample streams retry connection failures
 * and that retries failed manifest loads the same way through RetryingManifestCallback. An
 * optional UtcTimestampProvider replaces the base handling of UTC timing elements. While the
 * provider has not resolved, each loaded manifest gets a marker UTC timing element.
 * resolveUtcTimingElement answers that marker, or any element once the provider has resolved, with
 * the provider's timestamp. Every DashTimeline published through refreshSourceInfo is wrapped in
 * AdjustableDashTimeline, so the default start position can skip the base adjustment.
 */
package com.bitmovin.player.datasource.dash;

import android.net.Uri;

import androidx.annotation.Nullable;

import com.bitmovin.player.datasource2.ManifestLoadableWrapper;
import com.bitmovin.player.errors.ThrowableUtils;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.offline.FilteringManifestParser;
import com.google.android.exoplayer2.source.CompositeSequenceableLoaderFactory;
import com.google.android.exoplayer2.source.MediaPeriod;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.dash.DashChunkSource;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.manifest.DashManifest;
import com.google.android.exoplayer2.source.dash.manifest.DashManifestParser;
import com.google.android.exoplayer2.source.dash.manifest.UtcTimingElement;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.Loader;
import com.google.android.exoplayer2.upstream.ParsingLoadable;
import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.Util;

import java.io.IOException;

public class BitmovinDashMediaSource extends DashMediaSource {

    /**
     * Copied into every timeline in refreshSourceInfo; when false, live default positions ignore
     * the base adjustment.
     */
    private boolean adjustStartPosition;
    /**
     * When null, manifests are left unmodified and all timing elements go to the base handling.
     */
    private UtcTimestampProvider utcTimestampProvider;

    /**
     * Settings are read when a source is created; changing them after createMediaSource does not
     * reach sources that already exist.
     */
    public static final class BitmovinDashMediaSourceFactory extends DashMediaSource.Factory {

        /**
         * The defaults are: base start-position adjustment on, a 5000 ms notify interval and no
         * UTC provider.
         */
        private boolean adjustStartPosition = true;
        private int notifyManifestIntervalMs = 5000;
        private UtcTimestampProvider utcTimestampProvider;

        public BitmovinDashMediaSourceFactory(DashChunkSource.Factory dashChunkSourceFactory, DataSource.Factory manifestDataSourceFactory) {
            super(dashChunkSourceFactory, manifestDataSourceFactory);
        }

        public void setAdjustStartPosition(boolean adjustStartPosition) {
            this.adjustStartPosition = adjustStartPosition;
        }

        public void setNotifyManifestIntervalMs(int notifyManifestIntervalMs) {
            this.notifyManifestIntervalMs = notifyManifestIntervalMs;
        }

        @Override
        public DashMediaSource createMediaSource(DashManifest manifest) {
            // A dynamic manifest throws IllegalArgumentException here, since no manifest URI or
            // parser is given to refresh it.
            Assertions.checkArgument(!manifest.dynamic);
            this.isCreateCalled = true;
            // Unlike the URI overload, an empty stream key list leaves the manifest unchanged.
            if (this.streamKeys != null && !this.streamKeys.isEmpty()) {
                manifest = manifest.copy(this.streamKeys);
            }

            // A null URI, data source factory and parser make this a side-loaded manifest, so the
            // source does not load one itself.
            BitmovinDashMediaSource mediaSource = new BitmovinDashMediaSource(manifest, (Uri) null, (DataSource.Factory) null, (ParsingLoadable.Parser) null, this.chunkSourceFactory, this.compositeSequenceableLoaderFactory, this.drmSessionManager, this.loadErrorHandlingPolicy, this.livePresentationDelayMs, this.livePresentationDelayOverridesManifest, this.adjustStartPosition, this.notifyManifestIntervalMs, this.tag);
            mediaSource.setUtcTimestampProvider(this.utcTimestampProvider);

            return mediaSource;
        }

        public void setUtcTimestampProvider(UtcTimestampProvider utcTimestampProvider) {
            this.utcTimestampProvider = utcTimestampProvider;
        }

        @Override
        public DashMediaSource createMediaSource(Uri manifestUri) {
            this.isCreateCalled = true;
            // The default parser is stored on the factory, so later calls reuse it.
            if (this.manifestParser == null) {
                this.manifestParser = new DashManifestParser();
            }

            // Wraps a local copy of the parser so that each parsed manifest is filtered by the
            // stream keys once, however often this is called.
            ParsingLoadable.Parser<? extends DashManifest> manifestParser = this.manifestParser;
            // Any non-null key list wraps the parser, even an empty one.
            if (this.streamKeys != null) {
                manifestParser = new FilteringManifestParser(manifestParser, this.streamKeys);
            }

            // checkNotNull makes a null URI fail with a NullPointerException before any source is
            // created.
            BitmovinDashMediaSource mediaSource = new BitmovinDashMediaSource(null, (Uri) Assertions.checkNotNull(manifestUri), this.manifestDataSourceFactory, manifestParser, this.chunkSourceFactory, this.compositeSequenceableLoaderFactory, this.drmSessionManager, this.loadErrorHandlingPolicy, this.livePresentationDelayMs, this.livePresentationDelayOverridesManifest, this.adjustStartPosition, this.notifyManifestIntervalMs, this.tag);
            mediaSource.setUtcTimestampProvider(utcTimestampProvider);

            return mediaSource;
        }
    }

    protected BitmovinDashMediaSource(@Nullable DashManifest manifest, @Nullable Uri manifestUri, @Nullable DataSource.Factory manifestDataSourceFactory, @Nullable ParsingLoadable.Parser<? extends DashManifest> manifestParser, DashChunkSource.Factory chunkSourceFactory, CompositeSequenceableLoaderFactory compositeSequenceableLoaderFactory, DrmSessionManager<?> drmSessionManager, LoadErrorHandlingPolicy loadErrorHandlingPolicy, long livePresentationDelayMs, boolean livePresentationDelayOverridesManifest, boolean adjustStartPosition, int notifyManifestIntervalMs, Object tag) {
        super(manifest, manifestUri, manifestDataSourceFactory, manifestParser, chunkSourceFactory, compositeSequenceableLoaderFactory, drmSessionManager, loadErrorHandlingPolicy, livePresentationDelayMs, livePresentationDelayOverridesManifest, tag);
        this.adjustStartPosition = adjustStartPosition;
        // Called from the constructor, so each source sets the interval it was given: 5000 ms
        // unless the factory changed it.
        setNotifyManifestIntervalMs(notifyManifestIntervalMs);
    }

    public void setNotifyManifestIntervalMs(int notifyManifestIntervalMs) {
        // The inherited field is overwritten by every source construction with that source's
        // argument.
        NOTIFY_MANIFEST_INTERVAL_MS = notifyManifestIntervalMs;
    }

    // mostly copied from DashMediaSource
    @Override
    public MediaPeriod createPeriod(MediaSource.MediaPeriodId periodId, Allocator allocator, long startPositionUs) {
        // Period uids are Integer ids, and subtracting firstPeriodId turns one into a manifest
        // period index. For example, firstPeriodId 3 and uid 5 give index 2, and the id handed to
        // the new period is 3 + 2 = 5 again.
        int periodIndex = (Integer) periodId.periodUid - firstPeriodId;
        // The dispatcher receives the period's start in the manifest, so media times in its events
        // are offset by that start.
        MediaSourceEventListener.EventDispatcher periodEventDispatcher = createEventDispatcher(periodId, manifest.getPeriod(periodIndex).startMs);
        BitmovinDashMediaPeriod period = new BitmovinDashMediaPeriod(firstPeriodId + periodIndex, manifest, periodIndex, chunkSourceFactory, mediaTransferListener, drmSessionManager, loadErrorHandlingPolicy, periodEventDispatcher, elapsedRealtimeOffsetMs, manifestLoadErrorThrower, allocator, compositeSequenceableLoaderFactory, playerEmsgCallback);
        // Registered under its id, so the inherited source logic can look the period up later.
        periodsById.put(period.id, period);
        return period;
    }

    @Override
    protected void refreshSourceInfo(Timeline timeline) {
        // Timelines that are not DASH timelines pass through untouched.
        if (!(timeline instanceof DashTimeline)) {
            super.refreshSourceInfo(timeline);
            return;
        }

        // A timeline that is already adjustable is reused rather than wrapped twice; either way it
        // receives this source's flag before being published.
        if (!(timeline instanceof AdjustableDashTimeline)) {
            timeline = new AdjustableDashTimeline((DashTimeline) timeline);
        }

        ((AdjustableDashTimeline) timeline).setAdjustStartPosition(adjustStartPosition);

        super.refreshSourceInfo(timeline);
    }

    @Override
    protected void onManifestLoadCompleted(ParsingLoadable<DashManifest> loadable, long elapsedRealtimeMs, long loadDurationMs) {
        // The base reads its manifest from the loadable it receives, so the injection has to
        // happen before the super call.
        super.onManifestLoadCompleted(injectUtcTimingElement(loadable), elapsedRealtimeMs, loadDurationMs);
    }

    @Override
    protected void resolveUtcTimingElement(UtcTimingElement timingElement) {
        // The provider is used in two cases: it has already resolved, so any timing element is
        // answered from it, or the element is the injected marker. Without a provider, even a
        // marker goes to the base handling.
        if (utcTimestampProvider != null && (utcTimestampProvider.hasResolvedUtcTimestamp() || Util.areEqual("bitmovin:utc:injection", timingElement.schemeIdUri))) {
            onUtcTimestampResolved(utcTimestampProvider.getUtcTimestampMs());
            return;
        }

        super.resolveUtcTimingElement(timingElement);
    }

    @Override
    protected void startLoadingManifest() {
        // The manifest callback is swapped for the retrying one before the load starts; the type
        // check stops later reloads from creating a new callback each time.
        if (!(manifestCallback instanceof RetryingManifestCallback)) {
            manifestCallback = new RetryingManifestCallback();
        }

        super.startLoadingManifest();
    }

    public void setUtcTimestampProvider(UtcTimestampProvider utcTimestampProvider) {
        this.utcTimestampProvider = utcTimestampProvider;
    }

    private ParsingLoadable<DashManifest> injectUtcTimingElement(ParsingLoadable<DashManifest> loadable) {
        // Injection is skipped when there is no provider, once the provider has resolved, or when
        // the load produced no manifest; in those cases the original loadable is returned
        // unchanged.
        if (utcTimestampProvider == null || utcTimestampProvider.hasResolvedUtcTimestamp() || loadable.getResult() == null) {
            return loadable;
        }

        // wrap the original loadable so that its result can be replaced
        ManifestLoadableWrapper<DashManifest> wrappedLoadable = new ManifestLoadableWrapper<>(loadable);
        DashManifest originalManifest = wrappedLoadable.getResult();

        // resolveUtcTimingElement checks only the scheme id to recognise this element.
        UtcTimingElement utcTimingWrapper = new UtcTimingElement("bitmovin:utc:injection", "");
        DashManifest adjustedManifest = ManifestTimingUtil.withUtcTiming(originalManifest, utcTimingWrapper);

        // The base receives the adjusted manifest through the wrapper.
        wrappedLoadable.setResult(adjustedManifest);
        return wrappedLoadable;
    }

    /**
     * Retries manifest loads that fail with a connection error by resetting the error count; every
     * other manifest error goes to the base callback unchanged.
     */
    public class RetryingManifestCallback extends ManifestCallback {
        @Override
        public Loader.LoadErrorAction onLoadError(ParsingLoadable<DashManifest> loadable, long elapsedRealtimeMs, long loadDurationMs, IOException error, int errorCount) {
            if (ThrowableUtils.isConnectionFailure(error)) {
                return Loader.RETRY_RESET_ERROR_COUNT;
            }

            return super.onLoadError(loadable, elapsedRealtimeMs, loadDurationMs, error, errorCount);
        }
    }

    /**
     * Provides a timeline that can switch off the base adjustment of a live window's default start
     * position. The flag starts true, and refreshSourceInfo sets it from the source.
     */
    protected class AdjustableDashTimeline extends DashTimeline {

        private boolean adjustStartPosition = true;

        public AdjustableDashTimeline(DashTimeline sourceTimeline) {
            // Copies every window field of the given DashTimeline, so the wrapper describes the
            // same window and manifest.
            this(sourceTimeline.presentationStartTimeMs, sourceTimeline.windowStartTimeMs, sourceTimeline.firstPeriodId, sourceTimeline.offsetInFirstPeriodUs, sourceTimeline.windowDurationUs, sourceTimeline.windowDefaultStartPositionUs, sourceTimeline.manifest, sourceTimeline.windowTag);
        }

        public AdjustableDashTimeline(long presentationStartTimeMs, long windowStartTimeMs, int firstPeriodId, long offsetInFirstPeriodUs, long windowDurationUs, long windowDefaultStartPositionUs, DashManifest manifest, Object windowTag) {
            super(presentationStartTimeMs, windowStartTimeMs, firstPeriodId, offsetInFirstPeriodUs, windowDurationUs, windowDefaultStartPositionUs, manifest, windowTag);
        }

        public void setAdjustStartPosition(boolean adjustStartPosition) {
            this.adjustStartPosition = adjustStartPosition;
        }

        @Override
        protected long getAdjustedWindowDefaultStartPositionUs(long defaultPositionProjectionUs) {
            // With the flag on, the base adjustment applies unchanged.
            if (adjustStartPosition) {
                return super.getAdjustedWindowDefaultStartPositionUs(defaultPositionProjectionUs);
            }

            long windowDefaultStartPositionUs = this.windowDefaultStartPositionUs;
            // Static manifests keep the stored default start position, whatever the projection.
            if (!manifest.dynamic) {
                return windowDefaultStartPositionUs;
            }

            // Live windows shift the default position only by a positive projection. For example,
            // a default of 10_000_000 µs with a projection of 5_000_000 gives 15_000_000. With a
            // projection of 25_000_000 and a duration of 30_000_000, the sum 35_000_000 passes the
            // window end, so TIME_UNSET is returned.
            if (defaultPositionProjectionUs > 0) {
                windowDefaultStartPositionUs += defaultPositionProjectionUs;
                if (windowDefaultStartPositionUs > windowDurationUs) {
                    return C.TIME_UNSET;
                }
            }

            return windowDefaultStartPositionUs;
        }
    }

    /**
     * Supplies an externally resolved UTC time. getUtcTimestampMs is read whenever
     * resolveUtcTimingElement uses the provider, including when the marker element arrives before
     * hasResolvedUtcTimestamp is true.
     */
    public interface UtcTimestampProvider {
        boolean hasResolvedUtcTimestamp();
        long getUtcTimestampMs();
    }
}
