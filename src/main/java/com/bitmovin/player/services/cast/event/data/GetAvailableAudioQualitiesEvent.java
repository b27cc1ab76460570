/*
 * A player event that carries the audio qualities reported as available, stored as the array
 * passed in.
 */
package com.bitmovin.player.services.cast.event.data;

import com.bitmovin.player.api.event.data.BitmovinPlayerEvent;
import com.bitmovin.player.config.quality.AudioQuality;

public class GetAvailableAudioQualitiesEvent extends BitmovinPlayerEvent {
    private final AudioQuality[] audioQualities;

    public GetAvailableAudioQualitiesEvent(AudioQuality[] audioQualities) {
        this.audioQualities = audioQualities;
    }

    public AudioQuality[] getAudioQualities() {
        return audioQualities;
    }
}
