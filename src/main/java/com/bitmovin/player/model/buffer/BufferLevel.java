/*
 * An immutable snapshot of one buffer: the seconds buffered and the target, tagged with its media
 * and buffer type.
 */
package com.bitmovin.player.model.buffer;

import com.bitmovin.player.model.MediaType;

/**
 * A buffer's level in seconds, with its target, for one media and buffer type.
 */
public class BufferLevel {
    private final double level;
    private final double targetLevel;
    private final MediaType media;
    private final BufferType type;

    /**
     * Nothing is checked: negative numbers, or null media and type, are kept as given.
     */
    public BufferLevel(double level, double targetLevel, MediaType media, BufferType type) {
        this.level = level;
        this.targetLevel = targetLevel;
        this.media = media;
        this.type = type;
    }

    /**
     * Builds a level with both numbers at 0 for the given media and type.
     */
    public static BufferLevel createUnsetBufferLevel(MediaType media, BufferType type) {
        return new BufferLevel(0, 0, media, type);
    }

    public double getLevel() {
        return level;
    }

    public double getTargetLevel() {
        return targetLevel;
    }

    public MediaType getMedia() {
        return media;
    }

    public BufferType getType() {
        return type;
    }
}
