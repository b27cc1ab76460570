/*
 * Static helpers report whether a PlayerState differs from the previous one in current time or
 * duration, with a null previous counting as changed, and hand out a shared logger.
 */
package com.bitmovin.player.lowlatency;

import com.bitmovin.player.cast.PlayerState;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class PlayerStates {
    private static final Logger logger = LoggerFactory.getLogger(CastTimeline.class);
    private final static boolean hasChanged(PlayerState current, PlayerState previous) {
        // Both values are compared with !=, so any difference counts. The current state is
        // dereferenced only when the previous one is non-null.
        return previous == null || previous.getCurrentTime() != current.getCurrentTime() || previous.getDuration() != current.getDuration();
    }

    public static final boolean isStateChanged(PlayerState current, PlayerState previous) {
        return PlayerStates.hasChanged(current, previous);
    }

    public static final Logger getLogger() {
        return logger;
    }
}
