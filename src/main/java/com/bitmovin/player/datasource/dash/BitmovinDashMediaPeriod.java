/*
 * Provides a DASH media period that builds each selected track group's sample stream as a
 * RetryingChunkSampleStream, so segment loads failing with a connection error are retried.
 * buildSampleStream gathers the group's embedded tracks (an event message track first, then any
 * CEA-608 caption tracks) and creates a chunk source from the period's manifest and chunk source
 * factory. It then wraps that chunk source in the retrying stream and records the stream's emsg
 * handler. All the state it uses comes from the inherited period fields.
 */
package com.bitmovin.player.datasource.dash;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.source.CompositeSequenceableLoaderFactory;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.chunk.ChunkSampleStream;
import com.google.android.exoplayer2.source.dash.DashChunkSource;
import com.google.android.exoplayer2.source.dash.DashMediaPeriod;
import com.google.android.exoplayer2.source.dash.PlayerEmsgHandler;
import com.google.android.exoplayer2.source.dash.manifest.DashManifest;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.LoaderErrorThrower;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.bitmovin.player.source.loader.chunk.RetryingChunkSampleStream;

import java.util.ArrayList;
import java.util.List;

public class BitmovinDashMediaPeriod extends DashMediaPeriod {

    public BitmovinDashMediaPeriod(int id, DashManifest manifest, int periodIndex, DashChunkSource.Factory chunkSourceFactory, @Nullable TransferListener mediaTransferListener, DrmSessionManager<?> drmSessionManager, LoadErrorHandlingPolicy loadErrorHandlingPolicy, MediaSourceEventListener.EventDispatcher eventDispatcher, long elapsedRealtimeOffsetMs, LoaderErrorThrower manifestLoaderErrorThrower, Allocator allocator, CompositeSequenceableLoaderFactory compositeSequenceableLoaderFactory, PlayerEmsgHandler.PlayerEmsgCallback playerEmsgCallback) {
        super(id, manifest, periodIndex, chunkSourceFactory, mediaTransferListener, drmSessionManager, loadErrorHandlingPolicy, eventDispatcher, elapsedRealtimeOffsetMs, manifestLoaderErrorThrower, allocator, compositeSequenceableLoaderFactory, playerEmsgCallback);
    }


    // Builds the sample stream like DashMediaPeriod, but with a RetryingChunkSampleStream
    @Override
    protected ChunkSampleStream<DashChunkSource> buildSampleStream(TrackGroupInfo trackGroupInfo, TrackSelection selection, long positionUs) {
        // A group embeds at most one event message track, and an index of -1 means it has none.
        int embeddedEventMessageTrackCount =
                trackGroupInfo.embeddedEventMessageTrackGroupIndex != -1 ? 1 : 0;
        boolean enableEventMessageTrack = embeddedEventMessageTrackCount != 0;
        TrackGroup embeddedEventMessageTrackGroup = null;
        if (enableEventMessageTrack) {
            embeddedEventMessageTrackGroup = trackGroups.get(trackGroupInfo.embeddedEventMessageTrackGroupIndex);
        }
        // CEA-608 adds one embedded track per format in its track group, so its count is that
        // group's length.
        boolean enableCea608Track = trackGroupInfo.embeddedCea608TrackGroupIndex != -1;
        int embeddedCea608TrackCount = 0;
        TrackGroup embeddedCea608TrackGroup = null;
        if (enableCea608Track) {
            embeddedCea608TrackGroup = trackGroups.get(trackGroupInfo.embeddedCea608TrackGroupIndex);
            embeddedCea608TrackCount = embeddedCea608TrackGroup.length;
        }

        // Both arrays share one index: the event message track, if enabled, takes slot 0 and the
        // caption tracks follow. For example, an emsg track plus two CEA-608 formats gives types
        // METADATA, TEXT, TEXT and a length of 3.
        Format[] embeddedTrackFormats = new Format[embeddedEventMessageTrackCount + embeddedCea608TrackCount];
        @C.TrackType int[] embeddedTrackTypes = new int[embeddedEventMessageTrackCount + embeddedCea608TrackCount];
        int embeddedTrackCount = 0;
        if (enableEventMessageTrack) {
            embeddedTrackFormats[embeddedTrackCount] = embeddedEventMessageTrackGroup.getFormat(0);
            embeddedTrackTypes[embeddedTrackCount] = C.TRACK_TYPE_METADATA;
            embeddedTrackCount++;
        }
        // The caption formats are also collected into their own list, because the chunk source
        // takes them as a separate argument.
        List<Format> embeddedCea608Formats = new ArrayList<>();
        if (enableCea608Track) {
            for (int i = 0; i < embeddedCea608TrackGroup.length; i++) {
                embeddedTrackFormats[embeddedTrackCount] = embeddedCea608TrackGroup.getFormat(i);
                embeddedTrackTypes[embeddedTrackCount] = C.TRACK_TYPE_TEXT;
                embeddedCea608Formats.add(embeddedTrackFormats[embeddedTrackCount]);
                embeddedTrackCount++;
            }
        }

        // A per-track emsg handler exists only for dynamic manifests that have an event message
        // track; in all other cases it is null and passed on as null.
        PlayerEmsgHandler.PlayerTrackEmsgHandler trackPlayerEmsgHandler =
                manifest.dynamic && enableEventMessageTrack ? playerEmsgHandler.newPlayerTrackEmsgHandler() : null;

        // The adaptation set indices and the track selection decide which representations this
        // chunk source can load.
        DashChunkSource chunkSource =
                chunkSourceFactory.createDashChunkSource(
                        manifestLoaderErrorThrower,
                        manifest,
                        periodIndex,
                        /* adaptationSetIndices= */ trackGroupInfo.adaptationSetIndices,
                        selection,
                        trackGroupInfo.trackType,
                        elapsedRealtimeOffsetMs,
                        enableEventMessageTrack,
                        embeddedCea608Formats,
                        trackPlayerEmsgHandler,
                        transferListener);
        // Only the stream type differs from the base construction. The period itself is the
        // callback, so loading progress reports go through the period.
        RetryingChunkSampleStream<DashChunkSource> stream = new RetryingChunkSampleStream<>(trackGroupInfo.trackType, embeddedTrackTypes, embeddedTrackFormats, chunkSource,
                /* callback= */ this,
                allocator,
                positionUs,
                drmSessionManager,
                loadErrorHandlingPolicy,
                eventDispatcher);
        // The handler, possibly null, is stored for this stream while holding the period's lock.
        synchronized (this) {
            trackEmsgHandlerBySampleStream.put(stream, trackPlayerEmsgHandler);
        }
        return stream;

    }
}
