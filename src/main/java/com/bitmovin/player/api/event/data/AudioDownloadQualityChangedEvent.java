/*
 * Immutable pair of the previous and new audio quality for downloads. It has the same shape as the
 * playback and general quality events, which differ only by type so listeners can tell them apart.
 */
package com.bitmovin.player.api.event.data;

import com.bitmovin.player.config.quality.AudioQuality;

public class AudioDownloadQualityChangedEvent extends BitmovinPlayerEvent {
    private final AudioQuality oldAudioQuality;
    private final AudioQuality newAudioQuality;

    public AudioDownloadQualityChangedEvent(AudioQuality oldAudioQuality, AudioQuality newAudioQuality) {
        this.oldAudioQuality = oldAudioQuality;
        this.newAudioQuality = newAudioQuality;
    }

    public AudioQuality getOldAudioQuality() {
        return oldAudioQuality;
    }

    public AudioQuality getNewAudioQuality() {
        return newAudioQuality;
    }
}
