/*
 * Groups the loaders of a composite loader by primary track type, so buffered positions can be
 * read per type, and lets buffer re-evaluation be switched off. The constructor builds the
 * grouping once from the inherited loaders array. The per-type getters take the minimum buffered
 * end and the maximum buffer start over one type's loaders, and fall back to the composite values
 * when no loader of that type exists. Loaders that are neither chunk streams nor HLS wrappers
 * share the -1 group.
 */
package com.bitmovin.player.datasource;

import android.util.SparseArray;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.source.CompositeSequenceableLoader;
import com.google.android.exoplayer2.source.SequenceableLoader;
import com.google.android.exoplayer2.source.chunk.ChunkSampleStream;
import com.google.android.exoplayer2.source.hls.HlsSampleStreamWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Helper class used to group the loaders by their corresponding MediaType {@link C.TrackType}
 * it also provides methods to fetch MediaType specific bufferedStartPosition and bufferedPosition .
 *
 */

public class TrackTypeCompositeLoader extends CompositeSequenceableLoader {

    /**
     * Maps a track type to its loaders, each list kept in the order of the loaders array;
     * groupLoadersByTrackType replaces the whole map.
     */
    private SparseArray<List<SequenceableLoader>> loadersByTrackType;

    /**
     * When false, reevaluateBuffer does nothing, so the loaders' buffers are not re-evaluated.
     */
    private boolean bufferEvaluationEnabled = true;

    public TrackTypeCompositeLoader(SequenceableLoader[] loaders) {
        super(loaders);
        // Must run after super, which stores the loaders array that the grouping reads.
        groupLoadersByTrackType();
    }

    public static @C.TrackType
    int getTrackType(SequenceableLoader loader) {
        // Only chunk sample streams and HLS sample stream wrappers expose a primary track type.
        if (loader instanceof ChunkSampleStream) {
            ChunkSampleStream chunkSampleStream = (ChunkSampleStream) loader;
            return chunkSampleStream.primaryTrackType;
        } else if (loader instanceof HlsSampleStreamWrapper) {
            HlsSampleStreamWrapper hlsSampleStreamWrapper = (HlsSampleStreamWrapper) loader;
            return hlsSampleStreamWrapper.getPrimaryTrackType();
        } else {
            // -1 equals C.TRACK_TYPE_UNKNOWN. Such loaders share one group, which the audio and
            // video getters never read.
            return -1;
        }
    }

    public long getAudioBufferedPositionUs() {
        return getBufferedPositionUsByType(C.TRACK_TYPE_AUDIO);
    }

    public long getVideoBufferedPositionUs() {
        return getBufferedPositionUsByType(C.TRACK_TYPE_VIDEO);
    }

    public long getVideoBufferStartPositionUs() {
        return getBufferStartPositionUsByType(C.TRACK_TYPE_VIDEO);
    }

    /**
     * It can be called again to rebuild the grouping; it starts from a new map each time, so
     * repeated calls do not duplicate entries.
     */
    public void groupLoadersByTrackType() {
        loadersByTrackType = new SparseArray<>();

        for (SequenceableLoader loader : loaders) {
            int trackType = getTrackType(loader);
            List<SequenceableLoader> trackGroupedLoaders = loadersByTrackType.get(trackType);

            // A list is created for the first loader of a type. Putting an existing list again
            // stores the same reference, which is harmless.
            if (trackGroupedLoaders == null) {
                trackGroupedLoaders = new ArrayList<>();
            }

            trackGroupedLoaders.add(loader);

            loadersByTrackType.put(trackType, trackGroupedLoaders);
        }
    }

    @Override
    public void reevaluateBuffer(long positionUs) {
        // Returning early leaves every loader's buffer untouched. The factory sets this flag right
        // after construction.
        if (!bufferEvaluationEnabled) {
            return;
        }

        super.reevaluateBuffer(positionUs);
    }

    public long getBufferedPositionUsByType(@C.TrackType int type) {
        List<SequenceableLoader> loadersByTrackType = this.loadersByTrackType.get(type);
        // With no loader of that type, for example when video is requested from an audio-only
        // stream, the composite position over all loaders is returned.
        if (loadersByTrackType == null) {
            return getBufferedPositionUs();
        }

        // Takes the minimum over the type's loaders and skips those that have reached the end of
        // the source. For example, 8_000_000, TIME_END_OF_SOURCE and 5_000_000 give 5_000_000. If
        // every loader has ended, the value stays Long.MAX_VALUE and TIME_END_OF_SOURCE is
        // returned.
        long bufferedPositionUs = Long.MAX_VALUE;
        for (SequenceableLoader loader : loadersByTrackType) {
            long loaderBufferedPositionUs = loader.getBufferedPositionUs();
            if (loaderBufferedPositionUs != C.TIME_END_OF_SOURCE) {
                bufferedPositionUs = Math.min(bufferedPositionUs, loaderBufferedPositionUs);
            }
        }
        return bufferedPositionUs == Long.MAX_VALUE ? C.TIME_END_OF_SOURCE : bufferedPositionUs;
    }

    public long getAudioBufferStartPositionUs() {
        return getBufferStartPositionUsByType(C.TRACK_TYPE_AUDIO);
    }

    public long getBufferStartPositionUsByType(@C.TrackType int type) {
        List<SequenceableLoader> loadersByTrackType = this.loadersByTrackType.get(type);
        // Uses the same fallback as for buffered positions: a missing type returns the composite
        // buffer start.
        if (loadersByTrackType == null) {
            return getBufferStartPositionUs();
        }

        // TIME_END_OF_SOURCE is Long.MIN_VALUE, so it serves as the starting value for the
        // maximum, and loaders reporting TIME_UNSET are skipped. For example, starts of 2_000_000
        // and 3_000_000 give 3_000_000; if all are unset, the result is TIME_UNSET.
        long bufferStartPositionUs = C.TIME_END_OF_SOURCE;
        for (SequenceableLoader loader : loadersByTrackType) {
            long loaderBufferedPositionUs = loader.getBufferStartPositionUs();
            if (loaderBufferedPositionUs != C.TIME_UNSET) {
                bufferStartPositionUs = Math.max(bufferStartPositionUs, loaderBufferedPositionUs);
            }
        }
        return bufferStartPositionUs == C.TIME_END_OF_SOURCE ? C.TIME_UNSET : bufferStartPositionUs;
    }

    public void setBufferEvaluationEnabled(boolean enabled) {
        this.bufferEvaluationEnabled = enabled;
    }
}
