/*
 * An immutable holder of one key string from the licence response, returned by getKey.
 */
package com.bitmovin.player.model.licensing;

/**
 * The analytics part of a granted licence, as the licence server sent it.
 */
public class AnalyticsLicenseData {
    private final String key;

    public AnalyticsLicenseData(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
