/*
 * DASH source: both constructors fix the type to DASH, so the type is never read from a parcel.
 */
package com.bitmovin.player.config.media;

import android.os.Parcel;

/**
 * A source streamed as DASH.
 */
public class DASHSource extends AdaptiveSource {
    public DASHSource(String url) {
        super(url, MediaSourceType.DASH);
    }

    protected DASHSource(Parcel in) {
        super(in, MediaSourceType.DASH);
    }

    /**
     * Parcel creator: MediaSource reads back the URL, and this class supplies the DASH type
     * itself.
     */
    public static final Creator<DASHSource> CREATOR = new Creator<DASHSource>() {
        @Override
        public DASHSource createFromParcel(Parcel in) {
            return new DASHSource(in);
        }

        @Override
        public DASHSource[] newArray(int size) {
            return new DASHSource[size];
        }
    };
}
