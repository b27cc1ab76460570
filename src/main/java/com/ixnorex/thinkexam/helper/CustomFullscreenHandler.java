package com.ixnorex.thinkexam.helper;

import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bitmovin.player.BitmovinPlayerView;
import com.bitmovin.player.ui.FullscreenHandler;

/**
 * Implements the player's fullscreen requests by hiding the sibling views, resizing the player
 * view and locking the screen orientation.
 */
public class CustomFullscreenHandler implements FullscreenHandler {
    private BitmovinPlayerView playerView;
    private AppCompatActivity appCompatActivity;
    private ViewGroup.LayoutParams savedLayoutParams;
    /**
     * Package-visible so that PlayerOrientationListener can change it directly without going
     * through handleFullscreen.
     */
    boolean isFullscreen;
    private final PlayerOrientationListener orientationListener;
    public CustomFullscreenHandler(AppCompatActivity appCompatActivity, BitmovinPlayerView playerView) {
        this.appCompatActivity = appCompatActivity;
        this.playerView = playerView;
        this.orientationListener = new PlayerOrientationListener(appCompatActivity, this);
    }
    /**
     * The flag is updated at once, but the layout change runs on the main thread because views may
     * only be touched there. Off the main thread it is posted, so isFullScreen() can be true
     * before the layout has changed.
     */
    public void handleFullscreen(boolean fullscreen) {
        isFullscreen = fullscreen;
        Looper mainLooper = Looper.getMainLooper();
        boolean runningOnMainThread = Looper.myLooper() == mainLooper;
        UpdateLayoutRunnable updateLayoutRunnable = new UpdateLayoutRunnable(fullscreen);
        if (runningOnMainThread) {
            updateLayoutRunnable.run();
        } else {
            new Handler(mainLooper).post(updateLayoutRunnable);
        }
    }

    @Override
    public void onFullscreenRequested() {
        // Handle requests to go fullscreen as requested by the player.
        handleFullscreen(true);
    }
    @Override
    public void onFullscreenExitRequested() {
        // Handle requests to exit fullscreen as requested by the player.
        handleFullscreen(false);
    }
    /**
     * Captures the requested state when it is created, so a posted run applies the value requested
     * then, not any later one.
     */
    private class UpdateLayoutRunnable implements Runnable {
        private boolean fullscreen;

        private UpdateLayoutRunnable(boolean fullscreen) {
            this.fullscreen = fullscreen;
        }

        @Override
        public void run() {
            /* If the player view is in a layout, hide or show
             * the other elements of that layout.
             */
            if (playerView.getParent() instanceof ViewGroup) {
                ViewGroup playerContainer = (ViewGroup) playerView.getParent();
                //Iterate through all elements of the layout and update their visibility.
                for (int i = 0; i < playerContainer.getChildCount(); i++) {
                    View child = playerContainer.getChildAt(i);
                    if (child == playerView) {
                        //We wanna keep our player view visible of course.
                        continue;
                    }
                    child.setVisibility(fullscreen ? View.GONE : View.VISIBLE);
                }
            }

            // ConstraintLayout.LayoutParams assume the player view's parent is a ConstraintLayout.
            if (fullscreen) {
                //Make the player view fill all of the parent layout.
                if (savedLayoutParams == null) {
                    savedLayoutParams = playerView.getLayoutParams();
                }
                ConstraintLayout.LayoutParams playerViewParams = new ConstraintLayout.LayoutParams(
                        ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT);

                //Set the height and width to match the parent constraints.
                playerView.setLayoutParams(playerViewParams);

                //Lock the screen to landscape.
                appCompatActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                //If not fullscreen, restore the layout params the player view had before fullscreen.
                if (savedLayoutParams != null) {
                    playerView.setLayoutParams(savedLayoutParams);
                    savedLayoutParams = null;
                }

                //Lock the screen to portrait.
                appCompatActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    @Override
    public void onPause() {
        orientationListener.disable();
    }

    @Override
    public void onResume() {
        orientationListener.enable();
    }

    @Override
    public void onDestroy() {
        orientationListener.disable();
    }

    @Override
    public boolean isFullScreen() {
        return isFullscreen;
    }
}
