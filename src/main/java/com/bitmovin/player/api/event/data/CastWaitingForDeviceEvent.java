package com.bitmovin.player.api.event.data;

public class CastWaitingForDeviceEvent extends BitmovinPlayerEvent {
    private final String deviceName;
    private final double currentTime;

    public CastWaitingForDeviceEvent(String deviceName, double currentTime) {
        this.deviceName = deviceName;
        this.currentTime = currentTime;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public double getCurrentTime() {
        return currentTime;
    }
}
