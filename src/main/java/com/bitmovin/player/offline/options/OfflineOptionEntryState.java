/*
 * The download states an option entry can report, including failure, suspension and deletion.
 */
package com.bitmovin.player.offline.options;

/**
 * Where an offline option entry's download stands.
 */
public enum OfflineOptionEntryState {
    NOT_DOWNLOADED, DOWNLOADING, DOWNLOADED, FAILED, SUSPENDED, DELETING
}
