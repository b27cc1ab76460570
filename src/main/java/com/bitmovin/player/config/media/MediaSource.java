/*
 * Base of every source: an immutable URL and format type. Only the URL is parcelled, and each
 * subclass's creator passes its own type back in.
 */
package com.bitmovin.player.config.media;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A source's URL and streaming format.
 */
public abstract class MediaSource implements Parcelable {
    private final String url;
    private final MediaSourceType type;

    protected MediaSource(String url, MediaSourceType type) {
        this.url = url;
        this.type = type;
    }

    /**
     * Reads the single string that writeToParcel writes, so the two must stay in step.
     */
    protected MediaSource(Parcel in, MediaSourceType type) {
        this(in.readString(), type);
    }

    public String getUrl() {
        return url;
    }

    public MediaSourceType getType() {
        return type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
    }
}
