/*
 * Notified by the ad player just before it starts an ad.
 */
package com.bitmovin.player.ads;

public interface AdPlayedListener {
    void onAdPlayed(AdScheduleItem item);
}
