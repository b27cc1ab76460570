package com.bitmovin.player.config;

import android.os.Parcel;

/**
 * The player view's web UI: whether it shows, the script and stylesheets it loads, and whether
 * the first frame stays covered.
 */
public class StyleConfiguration extends Configuration {
    private boolean uiEnabled = true;
    private boolean hideFirstFrame;
    private String playerUiJs = "file:///android_asset/bitmovinplayer-ui.min.js";
    private String playerUiCss = "file:///android_asset/bitmovinplayer-ui.min.css";
    private String supplementalPlayerUiCss;

    public boolean isUiEnabled() {
        return uiEnabled;
    }

    public void setUiEnabled(boolean uiEnabled) {
        this.uiEnabled = uiEnabled;
    }

    /**
     * Whether the shutter stays over the first frame until playback time advances.
     */
    public boolean isHideFirstFrame() {
        return hideFirstFrame;
    }

    public void setHideFirstFrame(boolean hideFirstFrame) {
        this.hideFirstFrame = hideFirstFrame;
    }

    public String getPlayerUiJs() {
        return playerUiJs;
    }

    public void setPlayerUiJs(String playerUiJs) {
        this.playerUiJs = playerUiJs;
    }

    public String getPlayerUiCss() {
        return playerUiCss;
    }

    public void setPlayerUiCss(String playerUiCss) {
        this.playerUiCss = playerUiCss;
    }

    public String getSupplementalPlayerUiCss() {
        return supplementalPlayerUiCss;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (uiEnabled ? 1 : 0));
        dest.writeByte((byte) (hideFirstFrame ? 1 : 0));
        dest.writeString(playerUiJs);
        dest.writeString(playerUiCss);
        dest.writeString(supplementalPlayerUiCss);
    }
}
