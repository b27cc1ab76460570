/*
 * Smooth Streaming source: both constructors fix the type to SMOOTH, so the type is never read
 * from a parcel.
 */
package com.bitmovin.player.config.media;

import android.os.Parcel;

/**
 * A source streamed as SMOOTH.
 */
public class SmoothSource extends AdaptiveSource {
    public SmoothSource(String url) {
        super(url, MediaSourceType.SMOOTH);
    }

    protected SmoothSource(Parcel in) {
        super(in, MediaSourceType.SMOOTH);
    }

    /**
     * Parcel creator: MediaSource reads back the URL, and this class supplies the SMOOTH type
     * itself.
     */
    public static final Creator<SmoothSource> CREATOR = new Creator<SmoothSource>() {
        @Override
        public SmoothSource createFromParcel(Parcel in) {
            return new SmoothSource(in);
        }

        @Override
        public SmoothSource[] newArray(int size) {
            return new SmoothSource[size];
        }
    };
}
