/*
 * Single-file source: fixes the type to PROGRESSIVE and extends MediaSource directly rather than
 * AdaptiveSource.
 */
package com.bitmovin.player.config.media;

import android.os.Parcel;

/**
 * A source played as one file, such as an MP4.
 */
public class ProgressiveSource extends MediaSource {
    public ProgressiveSource(String url) {
        super(url, MediaSourceType.PROGRESSIVE);
    }

    protected ProgressiveSource(Parcel in) {
        super(in, MediaSourceType.PROGRESSIVE);
    }

    /**
     * Rebuilds the source from the parcel's URL and supplies PROGRESSIVE itself, since the type is
     * not in the parcel.
     */
    public static final Creator<ProgressiveSource> CREATOR = new Creator<ProgressiveSource>() {
        @Override
        public ProgressiveSource createFromParcel(Parcel in) {
            return new ProgressiveSource(in);
        }

        @Override
        public ProgressiveSource[] newArray(int size) {
            return new ProgressiveSource[size];
        }
    };
}
