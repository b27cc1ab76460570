/*
 * Immutable event naming the device that casting started on, as given by the caller.
 */
package com.bitmovin.player.api.event.data;

public class CastStartedEvent extends BitmovinPlayerEvent {
    private final String deviceName;

    public CastStartedEvent(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceName() {
        return deviceName;
    }
}
