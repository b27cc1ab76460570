/*
 * Builds the View system UI visibility flags for a player view.
 */
package com.bitmovin.player.ui;

import android.view.View;

/**
 * The system UI flags of a fullscreen player: bars hidden (sticky immersive) or shown.
 */
public final class FullscreenUtil {
    private FullscreenUtil() {
    }

    /**
     * LAYOUT_STABLE is always set. The layout flags let content extend under the bars, and
     * fullscreen adds the hiding and sticky immersive flags. Example: (false, true) keeps the bars
     * visible but lays content out beneath them.
     */
    public static int getSystemUiVisibilityFlags(boolean fullscreen, boolean useFullscreenLayoutFlags) {
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (useFullscreenLayoutFlags) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        }
        if (fullscreen) {
            flags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        return flags;
    }
}
