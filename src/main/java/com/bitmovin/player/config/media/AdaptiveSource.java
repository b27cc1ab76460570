/*
 * Shared base for the adaptive formats. Its protected constructors only pass the URL or parcel,
 * plus the type, on to MediaSource and add no state.
 */
package com.bitmovin.player.config.media;

import android.os.Parcel;

/**
 * A source that adapts its quality: DASH, HLS or Smooth Streaming.
 */
public abstract class AdaptiveSource extends MediaSource {
    protected AdaptiveSource(String url, MediaSourceType type) {
        super(url, type);
    }

    protected AdaptiveSource(Parcel in, MediaSourceType type) {
        super(in, type);
    }
}
