package com.bitmovin.player.offline;

import com.bitmovin.player.offline.persistence.ProgressiveStreamKey;
import com.bitmovin.player.offline.persistence.SerializableKey;
import com.bitmovin.player.offline.persistence.ThumbnailStreamKey;

/**
 * The downloads of offline content: the kinds of keys a track state file stores.
 */
public final class DownloaderFactory {
    /**
     * Reads the kinds of keys a track state file holds that ExoPlayer 2.14.2 lets the player write
     * (its StreamKey is final, so the DASH, HLS and Smooth stream keys can't be built).
     */
    public static final SerializableKey.Deserializer[] STREAM_KEY_TYPE = {
            ProgressiveStreamKey.deserializer,
            ThumbnailStreamKey.deserializer
    };

    private DownloaderFactory() {
    }
}
