package com.bitmovin.player.services.vr;

import com.bitmovin.player.services.PlayerModule;

/**
 * The player's VR service.
 */
public interface VrService extends PlayerModule {
}
