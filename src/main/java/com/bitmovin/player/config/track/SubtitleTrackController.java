/*
 * Two callbacks, each given the Cue that appeared or disappeared.
 */
package com.bitmovin.player.config.track;

/**
 * Takes the cues of a subtitle track as they enter and leave the screen.
 */
public interface SubtitleTrackController {
    void cueEnter(Cue cue);

    void cueExit(Cue cue);
}
