package com.bitmovin.player.config.track;

/**
 * A subtitle cue.
 */
public class Cue {
    /**
     * Which point of a cue its position refers to.
     */
    public enum AnchorType {
        ANCHOR_TYPE_START,
        ANCHOR_TYPE_MIDDLE,
        ANCHOR_TYPE_END
    }
}
