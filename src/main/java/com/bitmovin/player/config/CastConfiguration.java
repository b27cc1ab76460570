/*
 * Holds the receiver stylesheet address as a plain mutable property and writes only that string to
 * a Parcel.
 */
package com.bitmovin.player.config;

import android.os.Parcel;

/**
 * The cast receiver's look: the stylesheet it loads.
 */
public class CastConfiguration extends Configuration {
    private String receiverStylesheetUrl;

    public String getReceiverStylesheetUrl() {
        return receiverStylesheetUrl;
    }

    public void setReceiverStylesheetUrl(String receiverStylesheetUrl) {
        this.receiverStylesheetUrl = receiverStylesheetUrl;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The whole parcelled state is this one string, which may be null.
        dest.writeString(receiverStylesheetUrl);
    }
}
