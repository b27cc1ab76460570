/*
 * A player event for a remote video quality change. It holds the id of the quality switched from
 * and the id of the one switched to, each stored as given.
 */
package com.bitmovin.player.services.cast.event.data;

import com.bitmovin.player.api.event.data.BitmovinPlayerEvent;

public class RemoteVideoQualityChangedEvent extends BitmovinPlayerEvent {
    private final String sourceQualityId;
    private final String targetQualityId;

    public RemoteVideoQualityChangedEvent(String sourceQualityId, String targetQualityId) {
        this.sourceQualityId = sourceQualityId;
        this.targetQualityId = targetQualityId;
    }

    public String getSourceQualityId() {
        return sourceQualityId;
    }

    public String getTargetQualityId() {
        return targetQualityId;
    }
}
