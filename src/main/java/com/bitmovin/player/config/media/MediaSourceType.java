/*
 * Format enum that parcels itself as its ordinal. Reordering or inserting constants changes what
 * stored ordinals mean, and createFromParcel throws ArrayIndexOutOfBoundsException for an int
 * outside 0 to 3.
 */
package com.bitmovin.player.config.media;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The streaming format of a source.
 */
public enum MediaSourceType implements Parcelable {
    DASH,
    HLS,
    SMOOTH,
    PROGRESSIVE;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ordinal());
    }

    public static final Creator<MediaSourceType> CREATOR = new Creator<MediaSourceType>() {
        @Override
        public MediaSourceType createFromParcel(Parcel in) {
            // For example, reading 2 yields SMOOTH.
            return values()[in.readInt()];
        }

        @Override
        public MediaSourceType[] newArray(int size) {
            return new MediaSourceType[size];
        }
    };
}
