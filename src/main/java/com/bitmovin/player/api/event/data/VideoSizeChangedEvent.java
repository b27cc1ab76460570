/*
 * An immutable event holding a width, a height and an aspect ratio, all supplied by the caller and
 * fixed at construction.
 */
package com.bitmovin.player.api.event.data;

public class VideoSizeChangedEvent extends BitmovinPlayerEvent {
    private final int width;
    private final int height;
    private final float aspectRatio;

    /**
     * The ratio is stored as passed, not computed from width and height; a 1920 by 1080 frame
     * reports about 1.78 only if the caller passes that.
     */
    public VideoSizeChangedEvent(int width, int height, float aspectRatio) {
        this.width = width;
        this.height = height;
        this.aspectRatio = aspectRatio;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public float getAspectRatio() {
        return aspectRatio;
    }
}
