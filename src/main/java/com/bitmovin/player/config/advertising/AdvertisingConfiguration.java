/*
 * Carries the ad schedule as an array of AdItem. It is read from JSON under "schedule" through its
 * adapter and can be passed between Android components as a Parcelable. The no-argument
 * constructor gives an empty schedule.
 */
package com.bitmovin.player.config.advertising;

import android.os.Parcel;
import android.os.Parcelable;

import com.bitmovin.player.config.Configuration;
import com.bitmovin.player.json.AdvertisingScheduleAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

public class AdvertisingConfiguration extends Configuration {

    @SerializedName("schedule")
    @JsonAdapter(AdvertisingScheduleAdapter.class)
    private AdItem[] schedule;

    public AdItem[] getSchedule() {
        return schedule;
    }

    public AdvertisingConfiguration() {
        super();
        this.schedule = new AdItem[0];
    }

    /**
     * Stores the given array itself; calling with no items gives an empty array, and passing a
     * null array stores null.
     */
    public AdvertisingConfiguration(AdItem... adItems) {
        this.schedule = adItems;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeTypedArray(schedule, i);
    }

    public static final Parcelable.Creator<AdvertisingConfiguration> CREATOR = new Parcelable.Creator<AdvertisingConfiguration>() {
        @Override
        public AdvertisingConfiguration createFromParcel(Parcel in) {
            return new AdvertisingConfiguration(in);
        }

        @Override
        public AdvertisingConfiguration[] newArray(int size) {
            return new AdvertisingConfiguration[size];
        }
    };

    private AdvertisingConfiguration(Parcel in) {
        super(in);
        // Runs super(in) first to read the parent's part, then reads the schedule with
        // AdItem.CREATOR, matching writeTypedArray in writeToParcel.
        this.schedule = in.createTypedArray(AdItem.CREATOR);
    }
}
