/*
 * Immutable pair of an ad source type and a tag string that moves through a Parcel, with the type
 * stored as its enum position.
 */
package com.bitmovin.player.config.advertising;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One place an ad can come from: the IMA SDK's ad tag (VAST or VMAP) or a progressive media
 * file, which the player plays itself.
 */
public class AdSource implements Parcelable {
    private final AdSourceType type;
    private final String tag;

    public AdSource(AdSourceType type, String tag) {
        this.type = type;
        this.tag = tag;
    }

    public AdSourceType getType() {
        return type;
    }

    public String getTag() {
        return tag;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Stores the enum's ordinal, so reordering or inserting AdSourceType constants changes
        // what numbers that were already written mean.
        dest.writeInt(type.ordinal());
        dest.writeString(tag);
    }

    public static final Creator<AdSource> CREATOR = new Creator<AdSource>() {
        @Override
        public AdSource createFromParcel(Parcel in) {
            // Maps the number back through values(), so 1 gives PROGRESSIVE. A number outside 0 to
            // 2 throws ArrayIndexOutOfBoundsException.
            return new AdSource(AdSourceType.values()[in.readInt()], in.readString());
        }

        @Override
        public AdSource[] newArray(int size) {
            return new AdSource[size];
        }
    };
}
