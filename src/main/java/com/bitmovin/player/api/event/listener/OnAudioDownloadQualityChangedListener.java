/*
 * A one-method listener for AudioDownloadQualityChangedEvent, separate from the playback-quality
 * and plain quality listeners.
 */
package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.AudioDownloadQualityChangedEvent;

public interface OnAudioDownloadQualityChangedListener extends EventListener<AudioDownloadQualityChangedEvent> {
    void onAudioDownloadQualityChanged(AudioDownloadQualityChangedEvent event);
}
