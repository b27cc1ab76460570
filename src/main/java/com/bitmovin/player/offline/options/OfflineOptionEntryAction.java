/*
 * The two requests an entry can carry when the options are handed back to the manager.
 */
package com.bitmovin.player.offline.options;

/**
 * What the manager is to do with an offline option entry when the options are processed.
 */
public enum OfflineOptionEntryAction {
    DOWNLOAD, DELETE
}
