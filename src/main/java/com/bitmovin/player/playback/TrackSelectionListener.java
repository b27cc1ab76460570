package com.bitmovin.player.playback;

import com.google.android.exoplayer2.Player;

/**
 * Listens to the wrapped player: its state, errors, seeks, timeline and track selection.
 */
public interface TrackSelectionListener extends Player.EventListener {
}
