/*
 * A one-method listener for VideoQualityChangedEvent, separate from both download and playback
 * variants.
 */
package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.VideoQualityChangedEvent;

public interface OnVideoQualityChangedListener extends EventListener<VideoQualityChangedEvent> {
    void onVideoQualityChanged(VideoQualityChangedEvent event);
}
