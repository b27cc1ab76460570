package com.bitmovin.player.ads;

public final class AdTimeChecks {
    /**
     * Allowance in the same units as adTime, by which "near" is reported before the exact
     * position.
     */
    private static final double TOLERANCE = 10;

    /**
     * Util function which returns if the given time is near the ad position
     * @param adItem the item of the ad
     * @param adTime the time to check against the ad position
     * @param currentTime the time used to resolve the ad position
     */
    public static final  boolean isNearPosition(AdScheduleItem adItem, double adTime, double currentTime) {
        return isNearPositionWithTolerance(adItem, adTime, currentTime);
    }

    /**
     * Util function which returns if the given time has reached the ad position
     * @param adItem the item of the ad
     * @param adTime the time to check against the ad position
     * @param currentTime the time used to resolve the ad position
     */
    public static final boolean hasReachedPosition(AdScheduleItem adItem, double adTime, double currentTime) {
        return hasReachedExactPosition(adItem, adTime, currentTime);
    }

    // More or less near.
    private static final boolean isNearPositionWithTolerance(AdScheduleItem adItem, double adTime, double currentTime) {
        // True from TOLERANCE before the position onward. For example, with a position of 30, an
        // adTime of 20 already counts as near.
        return adTime >= adItem.getTimeAt(currentTime) - TOLERANCE;
    }

    // 100% exact.
    private static final boolean hasReachedExactPosition(AdScheduleItem adItem, double adTime, double currentTime) {
        // True once adTime is at or past the resolved position, with no allowance.
        return adTime >= adItem.getTimeAt(currentTime);
    }
}
