package com.bitmovin.player.config;

import android.os.Parcelable;

/**
 * Base class of the player's configuration parts, each of which can be put in a Parcel.
 */
public abstract class Configuration implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }
}
