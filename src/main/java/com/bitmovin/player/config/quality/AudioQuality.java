/*
 * Audio quality: adds nothing to Quality and passes all four values straight through.
 */
package com.bitmovin.player.config.quality;

/**
 * A quality of an audio track.
 */
public class AudioQuality extends Quality {
    public AudioQuality(String id, String label, int bitrate, String codec) {
        super(id, label, bitrate, codec);
    }
}
