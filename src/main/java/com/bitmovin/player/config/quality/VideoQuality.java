/*
 * Video quality: Quality's four values plus frame rate and size, all immutable.
 */
package com.bitmovin.player.config.quality;

/**
 * A quality of the video: with its frame rate and size.
 */
public class VideoQuality extends Quality {
    /**
     * Stored as given, with no check that frame rate, width or height is positive.
     */
    private final float frameRate;
    private final int width;
    private final int height;

    public VideoQuality(String id, String label, int bitrate, String codec, float frameRate, int width, int height) {
        super(id, label, bitrate, codec);
        this.frameRate = frameRate;
        this.width = width;
        this.height = height;
    }

    public float getFrameRate() {
        return frameRate;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
