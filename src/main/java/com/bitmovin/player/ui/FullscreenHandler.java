/*
 * Declares the app's hook for fullscreen requests from the player UI, together with the host
 * lifecycle calls it receives.
 */
package com.bitmovin.player.ui;

/**
 * Puts the player view in and out of fullscreen when the player UI asks for it, following the
 * host's lifecycle.
 */
public interface FullscreenHandler {
    void onFullscreenRequested();

    void onFullscreenExitRequested();

    void onResume();

    void onPause();

    void onDestroy();

    boolean isFullScreen();
}
