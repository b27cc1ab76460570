/*
 * Callback interface with a single method, so an implementation can be given as a lambda.
 */
package com.bitmovin.player.config.adaptation;

import com.bitmovin.player.config.adaptation.data.VideoAdaptationData;

/**
 * Called on each video adaptation; returns the id of the quality to play.
 */
public interface VideoAdaptation {
    String onVideoAdaptation(VideoAdaptationData data);
}
