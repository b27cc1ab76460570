/*
 * A one-method listener for VideoDownloadQualityChangedEvent, separate from the playback and plain
 * quality listeners.
 */
package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.VideoDownloadQualityChangedEvent;

public interface OnVideoDownloadQualityChangedListener extends EventListener<VideoDownloadQualityChangedEvent> {
    void onVideoDownloadQualityChanged(VideoDownloadQualityChangedEvent event);
}
