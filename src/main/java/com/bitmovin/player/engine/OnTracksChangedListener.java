package com.bitmovin.player.engine;

import com.google.android.exoplayer2.Player;

/**
 * Told when the available or selected tracks change (onTracksChanged).
 */
public interface OnTracksChangedListener extends Player.EventListener {
}
