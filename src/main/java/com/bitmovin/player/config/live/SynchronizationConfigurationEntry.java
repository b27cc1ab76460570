/*
 * Immutable holder of one time-server host name, stored as given without checks. LiveConfiguration
 * keeps a list of these.
 */
package com.bitmovin.player.config.live;

/**
 * A time server that live playback synchronises its clock with: the NTP host to ask.
 */
public class SynchronizationConfigurationEntry {
    private final String source;

    public SynchronizationConfigurationEntry(String source) {
        this.source = source;
    }

    public String getSource() {
        return source;
    }
}
