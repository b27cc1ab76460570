/*
 * Generic over the player type, so a view can be bound to any player through getPlayer and
 * setPlayer. The other methods switch and query the display modes, the UI's visibility, the poster
 * and the message handler.
 */
package com.bitmovin.player.api;

import com.bitmovin.player.ui.CustomMessageHandler;

/**
 * The player view's API: its player, fullscreen and picture-in-picture, its web UI and poster.
 */
public interface UserInterfaceAPI<T> {
    T getPlayer();

    void setPlayer(T player);

    void enterFullscreen();

    void exitFullscreen();

    boolean isFullscreen();

    void enterPictureInPicture();

    void exitPictureInPicture();

    boolean isPictureInPicture();

    boolean isPictureInPictureAvailable();

    void setUiVisible(boolean visible);

    boolean isUiVisible();

    void setPosterImage(String posterUrl, boolean persist);

    void setCustomMessageHandler(CustomMessageHandler customMessageHandler);
}
