/*
 * Two download states, persisted by name through DownloadStateFile.
 */
package com.bitmovin.player.offline.persistence;

public enum DownloadState {
    SUSPENDED(), RESUMABLE()
}
