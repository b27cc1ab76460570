/*
 * Wraps one immutable URL string and moves it through a Parcel: writeToParcel writes the string,
 * and CREATOR rebuilds the object through the protected Parcel constructor.
 */
package com.bitmovin.player.config;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A URL, such as a poster image's.
 */
public class URLResource implements Parcelable {
    private final String url;

    public URLResource(String url) {
        this.url = url;
    }

    /**
     * Reads the single string that writeToParcel writes, so the two must stay in step.
     */
    protected URLResource(Parcel in) {
        url = in.readString();
    }

    public String getUrl() {
        return url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
    }

    public static final Creator<URLResource> CREATOR = new Creator<URLResource>() {
        @Override
        public URLResource createFromParcel(Parcel in) {
            return new URLResource(in);
        }

        @Override
        public URLResource[] newArray(int size) {
            // Returns an array of nulls of the requested length for the Parcel machinery to fill.
            return new URLResource[size];
        }
    };
}
