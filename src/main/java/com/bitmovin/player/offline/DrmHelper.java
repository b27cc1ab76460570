/*
 * Turns a content's stored offline DRM data into the key set id that a download request needs.
 */
package com.bitmovin.player.offline;

import com.bitmovin.player.offline.drm.DrmStorage;

import java.io.IOException;

/**
 * The offline DRM data that goes with a download request.
 */
public final class DrmHelper {
    private DrmHelper() {
    }

    /** The key set id of the content's stored offline licence, or null when none is stored. */
    public static byte[] loadKeySetId(OfflineContent content) {
        try {
            return new DrmStorage(OfflineContentHelper.getDrmStorageLocation(content)).readKey();
        } catch (IOException e) {
            return null;
        }
    }
}
