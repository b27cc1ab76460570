/*
 * Holds a cast switch, which is on by default, and an optional receiver stylesheet address; both
 * can be changed.
 */
package com.bitmovin.player.config;

import android.os.Parcel;

/**
 * Whether the player may cast its source, and the cast receiver's stylesheet.
 */
public class RemoteControlConfiguration extends Configuration {
    private boolean castEnabled = true;
    private String receiverStylesheetUrl;

    public boolean isCastEnabled() {
        return castEnabled;
    }

    public void setCastEnabled(boolean castEnabled) {
        this.castEnabled = castEnabled;
    }

    public String getReceiverStylesheetUrl() {
        return receiverStylesheetUrl;
    }

    public void setReceiverStylesheetUrl(String receiverStylesheetUrl) {
        this.receiverStylesheetUrl = receiverStylesheetUrl;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flag goes out as one byte, 1 or 0, before the string, so a reader must take the byte
        // first.
        dest.writeByte((byte) (castEnabled ? 1 : 0));
        dest.writeString(receiverStylesheetUrl);
    }
}
