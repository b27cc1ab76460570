/*
 * Common base for the configuration classes: it fixes describeContents at 0 and leaves
 * writeToParcel to each subclass, which writes its own fields.
 */
package com.bitmovin.player.config;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Base class of the player's configuration parts, each of which can be put in a Parcel.
 */
public abstract class Configuration implements Parcelable {
    public Configuration() {
    }

    /**
     * Subclasses read their own fields after this; the base class has none.
     */
    protected Configuration(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
