package com.bitmovin.player.thumbnails;

import com.bitmovin.player.config.Thumbnail;
import com.bitmovin.player.services.PlayerModule;

/**
 * Looks up thumbnails by playback time for the active source.
 */
public interface ThumbnailProvider extends PlayerModule {
    /**
     * Returns the current Thumbnail for the given time stamp, null if no Thumbnail is defined. Also returns null if
     * no Track is currently active.
     * @param timestamp Timestamp in seconds
     * @return Thumbnail
     */
    Thumbnail getThumbnail(double timestamp);
}
