package com.bitmovin.player.config.drm;

import com.google.android.exoplayer2.C;

import java.util.UUID;

/**
 * UUID constants taken from ExoPlayer's C, for picking a DRM scheme.
 */
public final class DRMSystems {
    /**
     * UUID of the Google Widevine Digital Rights Management scheme.
     */
    public static final UUID WIDEVINE_UUID = C.WIDEVINE_UUID;
    /**
     * UUID of the Clear Key Digital Rights Management scheme.
     */
    public static final UUID CLEARKEY_UUID = C.CLEARKEY_UUID;
}
