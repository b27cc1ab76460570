/*
 * Three constants; AdSource parcels them by ordinal, so their order matters.
 */
package com.bitmovin.player.config.advertising;

/**
 * Who plays an ad: the IMA SDK or the player itself (progressive).
 */
public enum AdSourceType {
    IMA,
    PROGRESSIVE,
    UNKNOWN
}
