/*
 * Immutable base for track qualities. All four values are fixed at construction without checks,
 * and subclasses add their own fields.
 */
package com.bitmovin.player.config.quality;

/**
 * A quality a track can play at: its id, label, bitrate and codec.
 */
public abstract class Quality {
    private final String id;
    private final String label;
    private final int bitrate;
    private final String codec;

    /**
     * Protected, so only subclasses such as AudioQuality and VideoQuality can build qualities.
     */
    protected Quality(String id, String label, int bitrate, String codec) {
        this.id = id;
        this.label = label;
        this.bitrate = bitrate;
        this.codec = codec;
    }

    public String getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public int getBitrate() {
        return bitrate;
    }

    public String getCodec() {
        return codec;
    }
}
