/*
 * Maps an offline source item to the track state file of its downloads by delegating to the item's
 * own getter.
 */
package com.bitmovin.player.offline;

import java.io.File;

/**
 * Where the stored data of an offline item lies.
 */
public final class OfflineDataSourceFactory {
    private OfflineDataSourceFactory() {
    }

    /**
     * The file listing the tracks downloaded for the item.
     */
    public static File createFor(OfflineSourceItem offlineSourceItem) {
        return offlineSourceItem.getTrackStateFile();
    }
}
