/*
 * Projection kinds. VRConfiguration parcels these by ordinal, so their order matters.
 */
package com.bitmovin.player.config.vr;

/**
 * The projection of VR content; NONE for plain video.
 */
public enum VRContentType {
    NONE,
    SINGLE,
    TAB,
    SBS
}
