/*
 * Callback pair through which ImpressionService reports the outcome of each impression POST.
 * ImpressionTracker implements it to store failed impressions and to resend stored ones after a
 * success.
 */
package com.bitmovin.player.m.impression;

public interface ImpressionListener {
    /**
     * Notifies the listener about a sent impression request
     *
     * @param impressionRequest The impression request that was sent
     */
    void onImpressionSent(Impression impressionRequest);

    /**
     * Notifies the listener about a failed impression request
     *
     * @param impressionRequest The impression request that failed
     */
    void onImpressionFailed(Impression impressionRequest);
}
