/*
 * Holds the analytics part of a granted licence, set once at construction and only read back
 * through its getter.
 */
package com.bitmovin.player.model.licensing;

/**
 * What a granted licence carries.
 */
public class LicenseData {
    private final AnalyticsLicenseData analytics;

    public LicenseData(AnalyticsLicenseData analytics) {
        this.analytics = analytics;
    }

    public AnalyticsLicenseData getAnalytics() {
        return analytics;
    }
}
