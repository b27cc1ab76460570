package com.bitmovin.player.subtitle;

import com.bitmovin.player.config.track.Cue;
import com.bitmovin.player.config.track.SubtitleTrackController;

/**
 * General purpose {@link SubtitleTrackController} delegate for forwarding requests to a {@link SubtitleTrackController}
 */
public class SubtitleTrackControllerDelegate implements SubtitleTrackController {
    /**
     * The recipient for calls to {@link SubtitleTrackController} functions
     */
    private SubtitleTrackController controller;

    /**
     * Sets controller to receive calls to {@link SubtitleTrackController} functions
     *
     * @param controller {@link SubtitleTrackController} to receive all {@link SubtitleTrackController} messages
     */
    public void setController(SubtitleTrackController controller) {
        this.controller = controller;
    }

    @Override
    public void cueEnter(Cue c) {
        // Calls with no target set or with a null cue are dropped silently.
        if (controller == null || c == null) {
            return;
        }

        controller.cueEnter(c);
    }

    @Override
    public void cueExit(Cue c) {
        if (controller == null || c == null) {
            return;
        }

        controller.cueExit(c);
    }
}
