/*
 * Declares the player module type under which SCTE handling is located.
 */
package com.bitmovin.player.scte;

import com.bitmovin.player.services.PlayerModule;

public interface ScteComponent extends PlayerModule {}
