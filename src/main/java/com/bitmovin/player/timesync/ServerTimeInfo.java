/*
 * Module contract for reading the clock offset that LiveSyncManager derives from NTP syncs.
 */
package com.bitmovin.player.timesync;

import com.bitmovin.player.services.PlayerModule;

public interface ServerTimeInfo extends PlayerModule {

    long getTimeOffset();
}
