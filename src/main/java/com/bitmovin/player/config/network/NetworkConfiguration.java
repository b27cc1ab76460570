/*
 * Network settings holder with no fields; writeToParcel writes nothing.
 */
package com.bitmovin.player.config.network;

import android.os.Parcel;

import com.bitmovin.player.config.Configuration;

/**
 * The player's network settings.
 */
public class NetworkConfiguration extends Configuration {
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
