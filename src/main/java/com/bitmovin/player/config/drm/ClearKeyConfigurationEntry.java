/*
 * Immutable pair of a key string and a key id string that travels through a Parcel; CREATOR reads
 * them back in the order that writeToParcel writes them.
 */
package com.bitmovin.player.config.drm;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A ClearKey key, with the id of the key it stands for (null: the stream's own).
 */
public class ClearKeyConfigurationEntry implements Parcelable {
    private final String key;
    private final String kid;

    public ClearKeyConfigurationEntry(String key, String kid) {
        this.key = key;
        this.kid = kid;
    }

    public String getKey() {
        return key;
    }

    public String getKid() {
        return kid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        // The key goes first and the kid second, and either may be null.
        dest.writeString(kid);
    }

    public static final Creator<ClearKeyConfigurationEntry> CREATOR = new Creator<ClearKeyConfigurationEntry>() {
        @Override
        public ClearKeyConfigurationEntry createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the first string read becomes the key and
            // the second becomes the kid, which matches the write order.
            return new ClearKeyConfigurationEntry(in.readString(), in.readString());
        }

        @Override
        public ClearKeyConfigurationEntry[] newArray(int size) {
            return new ClearKeyConfigurationEntry[size];
        }
    };
}
