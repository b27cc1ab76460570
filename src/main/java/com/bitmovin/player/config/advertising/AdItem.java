/*
 * Parcelable ad break. The position and sources are fixed at construction, while the replaced
 * duration is assigned only by the parcel creator. writeToParcel and CREATOR must agree on the
 * order: the position string, then the typed AdSource array, then the boxed Double.
 */
package com.bitmovin.player.config.advertising;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An ad break to schedule: where it plays ("pre", "post", a time or a percentage of the content)
 * and its sources, tried in turn until one loads.
 */
public class AdItem implements Parcelable {
    private final String position;
    private final AdSource[] sources;
    /**
     * Seconds of the content that the ad replaces: playback goes on that far after it.
     */
    private Double replaceContentDuration;

    public AdItem(String position, AdSource... sources) {
        this.position = position;
        this.sources = sources;
    }

    public String getPosition() {
        return position;
    }

    public AdSource[] getSources() {
        return sources;
    }

    public Double getReplaceContentDuration() {
        return replaceContentDuration;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(position);
        dest.writeTypedArray(sources, flags);
        // writeValue records the value's type, so a null duration survives the round trip and
        // comes back as null.
        dest.writeValue(replaceContentDuration);
    }

    public static final Creator<AdItem> CREATOR = new Creator<AdItem>() {
        @Override
        public AdItem createFromParcel(Parcel in) {
            // Reads in the write order; createTypedArray rebuilds each element with
            // AdSource.CREATOR.
            AdItem item = new AdItem(in.readString(), in.createTypedArray(AdSource.CREATOR));
            // The boxed value may be null, so it is read with readValue and cast rather than with
            // readDouble.
            item.replaceContentDuration = (Double) in.readValue(Double.class.getClassLoader());
            return item;
        }

        @Override
        public AdItem[] newArray(int size) {
            return new AdItem[size];
        }
    };
}
