/*
 * Immutable event holding the audio track before a switch and the track selected after it, so
 * listeners can compare the two.
 */
package com.bitmovin.player.api.event.data;

import com.bitmovin.player.config.track.AudioTrack;

public class AudioChangedEvent extends BitmovinPlayerEvent {
    private final AudioTrack oldAudioTrack;
    private final AudioTrack newAudioTrack;

    public AudioChangedEvent(AudioTrack oldAudioTrack, AudioTrack newAudioTrack) {
        this.oldAudioTrack = oldAudioTrack;
        this.newAudioTrack = newAudioTrack;
    }

    public AudioTrack getOldAudioTrack() {
        return oldAudioTrack;
    }

    public AudioTrack getNewAudioTrack() {
        return newAudioTrack;
    }
}
