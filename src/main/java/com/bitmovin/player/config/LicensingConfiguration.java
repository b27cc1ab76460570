/*
 * Holds one integer delay that can be changed after construction; writeToParcel stores it as a
 * single int.
 */
package com.bitmovin.player.config;

import android.os.Parcel;

/**
 * When the licence request goes out: its delay after the player starts, in milliseconds.
 */
public class LicensingConfiguration extends Configuration {
    /**
     * Starts at Java's default of 0 until setDelay is called.
     */
    private int delay;

    public int getDelay() {
        return delay;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(delay);
    }
}
