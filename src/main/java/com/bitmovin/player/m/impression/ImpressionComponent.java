/*
 * Module type under which the impression tracker is registered with the player.
 */
package com.bitmovin.player.m.impression;

import com.bitmovin.player.services.PlayerModule;

public interface ImpressionComponent extends PlayerModule {
}
