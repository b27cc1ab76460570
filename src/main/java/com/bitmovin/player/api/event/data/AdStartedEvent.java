/*
 * Immutable snapshot of an ad as it starts. It holds which ad client plays it, its click-through
 * URL, its index in its queue, its duration, its time offset and position, its skip offset and the
 * ad itself.
 */
package com.bitmovin.player.api.event.data;

import com.bitmovin.player.config.advertising.AdSourceType;
import com.bitmovin.player.model.advertising.Ad;

public class AdStartedEvent extends BitmovinPlayerEvent {
    private final AdSourceType clientType;
    private final String clickThroughUrl;
    private final int indexInQueue;
    private final double duration;
    private final double timeOffset;
    /**
     * A schedule string such as "pre", "post" or a time, as AdBreakDefinition keeps it, while
     * timeOffset is numeric.
     */
    private final String position;
    private final double skipOffset;
    /**
     * Every field is final and set only here, so a listener sees the values as they were when the
     * ad started.
     */
    private final Ad ad;

    public AdStartedEvent(AdSourceType clientType, String clickThroughUrl, int indexInQueue, double duration, double timeOffset, String position, double skipOffset, Ad ad) {
        this.clientType = clientType;
        this.clickThroughUrl = clickThroughUrl;
        this.indexInQueue = indexInQueue;
        this.duration = duration;
        this.timeOffset = timeOffset;
        this.position = position;
        this.skipOffset = skipOffset;
        this.ad = ad;
    }

    public AdSourceType getClientType() {
        return clientType;
    }

    public String getClickThroughUrl() {
        return clickThroughUrl;
    }

    public int getIndexInQueue() {
        return indexInQueue;
    }

    public double getDuration() {
        return duration;
    }

    public double getTimeOffset() {
        return timeOffset;
    }

    public String getPosition() {
        return position;
    }

    public double getSkipOffset() {
        return skipOffset;
    }

    public Ad getAd() {
        return ad;
    }
}
