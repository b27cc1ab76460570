/*
 * Declares the app's hook for picture-in-picture requests from the player UI, with queries for the
 * current mode and its availability.
 */
package com.bitmovin.player.ui;

/**
 * Puts the host activity in and out of picture-in-picture when the player UI asks for it.
 */
public interface PictureInPictureHandler {
    void enterPictureInPicture();

    void exitPictureInPicture();

    boolean isPictureInPicture();

    boolean isPictureInPictureAvailable();
}
