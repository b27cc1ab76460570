package com.bitmovin.player.config;

import android.os.Parcel;

/**
 * Whether the player may cast its source.
 */
public class RemoteControlConfiguration extends Configuration {
    private boolean castEnabled = true;

    public boolean isCastEnabled() {
        return castEnabled;
    }

    public void setCastEnabled(boolean castEnabled) {
        this.castEnabled = castEnabled;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (castEnabled ? 1 : 0));
    }
}
