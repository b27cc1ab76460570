/*
 * Callbacks a download handler sends about progress, suspension, resumption, finishing, option
 * changes and updated keys.
 */
package com.bitmovin.player.offline.download2;

public interface DownloadObserver {
    void onSuspended();

    void onProgress(float progress);

    void onResumed();

    void onOptionsChanged();

    void onFinished();

    void onKeysUpdated(int index, String... keys);
}
