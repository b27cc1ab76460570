/*
 * Watches the device's physical angle while enabled and switches the activity between portrait and
 * landscape requests, updating the system UI flags to match. CustomFullscreenHandler creates it,
 * enables it in onResume and disables it in onPause and onDestroy. It also shares its isFullscreen
 * flag, which this listener reads and flips directly.
 */
package com.ixnorex.thinkexam.helper;

import android.content.pm.ActivityInfo;
import android.view.OrientationEventListener;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.bitmovin.player.ui.FullscreenUtil;

public class PlayerOrientationListener extends OrientationEventListener {
    /**
     * Exclusive bound in degrees: 86 to 94 counts as 90, while 95 acts on nothing.
     */
    private static final int ROTATION_THRESHOLD = 5;

    private View decorView;
    private final AppCompatActivity activity;
    private CustomFullscreenHandler customFullscreenHandler;

    PlayerOrientationListener(AppCompatActivity activity, CustomFullscreenHandler customFullscreenHandler) {
        super(activity);
        this.activity = activity;
        this.decorView = activity.getWindow().getDecorView();
        this.customFullscreenHandler = customFullscreenHandler;
    }

    /**
     * Near 0 or 180 acts only while the flag is false, and near 90 or 270 only while it is true;
     * each branch flips the flag, so it fires once until a branch of the other pair runs. For
     * example, 92 with the flag true requests reverse landscape and sets the flag false, and a
     * later 92 then does nothing.
     */
    @Override
    public void onOrientationChanged(int orientation) {

        // The check on 0 alone means readings just below 360, such as 358, match none of these
        // branches. ORIENTATION_UNKNOWN (-1) would fall inside this window, so it is excluded.
        if (orientation != ORIENTATION_UNKNOWN && Math.abs(orientation) < ROTATION_THRESHOLD) {
            //Portrait
            if (!customFullscreenHandler.isFullScreen()) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                doSystemUiVisibility(false);
                customFullscreenHandler.isFullscreen = true;
            }

        } else if (Math.abs(orientation - 90) < ROTATION_THRESHOLD) {
            //Reverse landscape
            if (customFullscreenHandler.isFullScreen()) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                doSystemUiVisibility(true);
                customFullscreenHandler.isFullscreen = false;
            }

        } else if (Math.abs(orientation - 180) < ROTATION_THRESHOLD) {
            //Portrait, Upside down
            if (!customFullscreenHandler.isFullScreen()) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                doSystemUiVisibility(false);
                customFullscreenHandler.isFullscreen = true;
            }

        } else if (Math.abs(orientation - 270) < ROTATION_THRESHOLD) {
            //Landscape
            if (customFullscreenHandler.isFullScreen()) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                doSystemUiVisibility(true);
                customFullscreenHandler.isFullscreen = false;
            }
        }
    }

    private void doSystemUiVisibility(boolean enableFullscreen) {
        // Posting queues the flag change on the decor view's UI thread.
        decorView.post(() -> {
            int uiVisibility = FullscreenUtil.getSystemUiVisibilityFlags(enableFullscreen, true);
            decorView.setSystemUiVisibility(uiVisibility);
        });
    }
}
