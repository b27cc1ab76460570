/*
 * SmoothStreaming media period that builds each selected track's sample stream as a
 * RetryingChunkSampleStream in place of the library's default chunk sample stream. The chunk
 * source is still made by the chunk source factory from the same manifest, stream element index
 * and selection.
 */
package com.bitmovin.player.smooth.source;

import com.bitmovin.player.source.loader.chunk.RetryingChunkSampleStream;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.source.CompositeSequenceableLoaderFactory;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.chunk.ChunkSampleStream;
import com.google.android.exoplayer2.source.smoothstreaming.SsChunkSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaPeriod;
import com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifest;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.LoaderErrorThrower;
import com.google.android.exoplayer2.upstream.TransferListener;

public class SmoothMediaPeriod extends SsMediaPeriod {

	public SmoothMediaPeriod(SsManifest manifest, SsChunkSource.Factory chunkSourceFactory, TransferListener mediaTransferListener, CompositeSequenceableLoaderFactory compositeSequenceableLoaderFactory, DrmSessionManager<?> drmSessionManager, LoadErrorHandlingPolicy loadErrorHandlingPolicy, MediaSourceEventListener.EventDispatcher eventDispatcher, LoaderErrorThrower manifestLoaderErrorThrower, Allocator allocator) {
		super(manifest, chunkSourceFactory, mediaTransferListener, compositeSequenceableLoaderFactory, drmSessionManager, loadErrorHandlingPolicy, eventDispatcher, manifestLoaderErrorThrower, allocator);
	}

	@Override
	protected ChunkSampleStream<SsChunkSource> buildSampleStream(TrackSelection selection, long positionUs) {
		// The index from trackGroups is used to pick the manifest stream element below, so both
		// must be in the same order. If the group is not found, indexOf gives -1 and the array
		// access below throws.
		int streamElementIndex = this.trackGroups.indexOf(selection.getTrackGroup());
		SsChunkSource chunkSource = this.chunkSourceFactory.createChunkSource(this.manifestLoaderErrorThrower, this.manifest, streamElementIndex, selection, this.mediaTransferListener);
		// The two nulls sit where a ChunkSampleStream takes embedded track types and formats. The
		// stream element's type is used as the track type, and this period is passed as the
		// callback.
		return new RetryingChunkSampleStream<>(this.manifest.streamElements[streamElementIndex].type, null, null, chunkSource, this, this.allocator, positionUs, this.drmSessionManager, this.loadErrorHandlingPolicy, this.eventDispatcher);
	}
}
