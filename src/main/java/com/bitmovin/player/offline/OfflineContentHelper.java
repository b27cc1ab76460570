/*
 * Derives every file and folder an offline content uses from its storage path and content id, so
 * the same content always maps to the same paths. Every path hangs off getContentRootPath, so a
 * change there moves the whole tree at once.
 */
package com.bitmovin.player.offline;

import java.io.File;

/**
 * Where the data of an offline content lies: all of it under one folder per content id in its
 * storage path, so that its used storage is that folder's size.
 */
public final class OfflineContentHelper {
    private OfflineContentHelper() {
    }

    public static String getContentRootPath(OfflineContent content) {
        // The id becomes a child folder of the storage path: storage path /data/offline and id
        // movie1 give /data/offline/movie1, and its cache then lies at /data/offline/movie1/cache.
        return new File(content.getStoragePath(), content.getContentID()).getPath();
    }

    /** The download cache the segments and files are written to and played from. */
    public static File getCacheDirectory(OfflineContent content) {
        return new File(getContentRootPath(content), "cache");
    }

    /** The download actions of earlier versions, moved into the download index once. */
    public static File getActionFile(OfflineContent content) {
        return new File(getContentRootPath(content), "actions");
    }

    /** The downloaded tracks with their download states. */
    public static File getTrackStateFile(OfflineContent content) {
        return new File(getContentRootPath(content), "tracks");
    }

    /** The thumbnail track, its images beside it. */
    public static File getThumbnailFile(OfflineContent content) {
        return new File(new File(getContentRootPath(content), "thumbnails"), "thumbnails.vtt");
    }

    /** The key set id of the offline DRM licence. */
    public static File getDrmStorageLocation(OfflineContent content) {
        return new File(getContentRootPath(content), "drm");
    }

    /** Scopes the download ids of the content. */
    public static String getIdPrefix(OfflineContent content) {
        // The colon closes the prefix, so the prefix of content a, which is a:, does not also
        // match ids of content ab, whose prefix is ab:.
        return content.getContentID() + ":";
    }
}
