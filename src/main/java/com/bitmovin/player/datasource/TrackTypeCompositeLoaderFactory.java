/*
 * Creates the track-type composite loader for a media period and keeps the most recently created
 * one, so callers can read per-type buffered positions through getCompositeLoader. Each created
 * loader receives the buffer-evaluation flag given to this factory. getCompositeLoader returns
 * null until the first creation.
 */
package com.bitmovin.player.datasource;

import com.google.android.exoplayer2.source.SequenceableLoader;

public class TrackTypeCompositeLoaderFactory implements
        com.google.android.exoplayer2.source.CompositeSequenceableLoaderFactory {

    private TrackTypeCompositeLoader compositeLoader;
    private boolean bufferEvaluationEnabled;

    public TrackTypeCompositeLoaderFactory(boolean bufferEvaluationEnabled) {
        this.bufferEvaluationEnabled = bufferEvaluationEnabled;
    }

    public TrackTypeCompositeLoader getCompositeLoader() {
        return compositeLoader;
    }

    @Override
    public SequenceableLoader createCompositeSequenceableLoader(SequenceableLoader... loaders) {
        compositeLoader = new TrackTypeCompositeLoader(loaders);
        compositeLoader.setBufferEvaluationEnabled(bufferEvaluationEnabled);
        return compositeLoader;
    }
}
