/*
 * Immutable event holding an audio track that is no longer available and the playback time at
 * which it was removed.
 */
package com.bitmovin.player.api.event.data;

import com.bitmovin.player.config.track.AudioTrack;

public class AudioRemovedEvent extends BitmovinPlayerEvent {
    private final AudioTrack audioTrack;
    private final double time;

    public AudioRemovedEvent(AudioTrack audioTrack, double time) {
        this.audioTrack = audioTrack;
        this.time = time;
    }

    public AudioTrack getAudioTrack() {
        return audioTrack;
    }

    public double getTime() {
        return time;
    }
}
