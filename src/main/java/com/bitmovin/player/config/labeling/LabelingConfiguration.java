package com.bitmovin.player.config.labeling;

import android.os.Parcel;

import com.bitmovin.player.config.Configuration;

/**
 * How the player labels a source's tracks and qualities.
 */
public class LabelingConfiguration extends Configuration {
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
