/*
 * Immutable event with the device's name and the playback time, offered both directly and bundled
 * as a CastPayload.
 */
package com.bitmovin.player.api.event.data;

public class CastWaitingForDeviceEvent extends BitmovinPlayerEvent {
    private final String deviceName;
    private final double currentTime;

    public CastWaitingForDeviceEvent(String deviceName, double currentTime) {
        this.deviceName = deviceName;
        this.currentTime = currentTime;
    }

    /**
     * The device and the time casting starts at.
     */
    public CastPayload getCastPayload() {
        // Builds a new payload on each call, so two calls return distinct objects holding the same
        // values.
        return new CastPayload(deviceName, currentTime);
    }

    /**
     * What casting starts with: the device's name and the time playback continues from.
     */
    public static class CastPayload {
        /**
         * The payload copies the two values, so it stays unchanged apart from the event.
         */
        private final String deviceName;
        private final double currentTime;

        public CastPayload(String deviceName, double currentTime) {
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

    public String getDeviceName() {
        return deviceName;
    }

    public double getCurrentTime() {
        return currentTime;
    }
}
