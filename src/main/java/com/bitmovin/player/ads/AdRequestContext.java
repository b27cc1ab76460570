package com.bitmovin.player.ads;

/**
 * Ad user request context for internal ad tracking.
 * See AdsRequest#setUserRequestContext
 */
class AdRequestContext {
    private AdScheduleItem ad;
    private long startTime;

    /**
     * Created once per IMA request and attached to it, so IMA callbacks can find the requesting
     * item.
     */
    AdRequestContext(AdScheduleItem item) {
        ad = item;
        // Captured at construction, so load time measured against it covers the whole IMA request.
        startTime = System.currentTimeMillis();
    }

    /**
     * Returns the creation time of this instance
     *
     * @return time since epoch in milliseconds.
     */
    public long getStartTime() {
        return startTime;
    }

    /**
     * Returns the Ad item that is being requested
     *
     * @return The Bitmovin representation of the ad.
     */
    public AdScheduleItem getAd() {
        return ad;
    }
}
