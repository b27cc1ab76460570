/*
 * HLS source: both constructors fix the type to HLS, so the type is never read from a parcel.
 */
package com.bitmovin.player.config.media;

import android.os.Parcel;

/**
 * A source streamed as HLS.
 */
public class HLSSource extends AdaptiveSource {
    public HLSSource(String url) {
        super(url, MediaSourceType.HLS);
    }

    protected HLSSource(Parcel in) {
        super(in, MediaSourceType.HLS);
    }

    /**
     * Parcel creator: MediaSource reads back the URL, and this class supplies the HLS type itself.
     */
    public static final Creator<HLSSource> CREATOR = new Creator<HLSSource>() {
        @Override
        public HLSSource createFromParcel(Parcel in) {
            return new HLSSource(in);
        }

        @Override
        public HLSSource[] newArray(int size) {
            return new HLSSource[size];
        }
    };
}
