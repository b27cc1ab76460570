/*
 * Holds the three values that locate one offline content. OfflineContentHelper builds every file
 * path from the id and the storage path. DownloadServiceHelper sends all three as intent extras so
 * that the service can rebuild the same object.
 */
package com.bitmovin.player.offline;

import com.bitmovin.player.config.media.SourceItem;

/**
 * A source to be kept for offline playback: the item, its id and the folder its id's data lies in.
 */
public class OfflineContent {
    private final SourceItem sourceItem;
    private final String contentID;
    private final String storagePath;

    public OfflineContent(SourceItem sourceItem, String contentID, String storagePath) {
        this.sourceItem = sourceItem;
        this.contentID = contentID;
        this.storagePath = storagePath;
    }

    public SourceItem getSourceItem() {
        return sourceItem;
    }

    public String getContentID() {
        return contentID;
    }

    public String getStoragePath() {
        return storagePath;
    }
}
