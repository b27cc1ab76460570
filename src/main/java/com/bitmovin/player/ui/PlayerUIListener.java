/*
 * Declares the callbacks the player's web UI makes into native code.
 */
package com.bitmovin.player.ui;

/**
 * Told by the web UI's page when it is ready and how large its controls are.
 */
public interface PlayerUIListener {
    void setUiSizes(double uiWidth, double uiHeight);

    void uiReady();
}
