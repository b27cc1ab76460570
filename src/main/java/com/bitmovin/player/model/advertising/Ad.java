package com.bitmovin.player.model.advertising;

/**
 * An ad that plays.
 */
public interface Ad {
}
