package com.bitmovin.player.offline.download2;

/**
 * Callbacks for the lifecycle and progress of a download.
 */
public interface DownloadObserver {
    void onStarted();

    void onProgress(float progress);

    void onCompleted();

    void onFailed();

    void onCancelled();

    /**
     * Reports the keys updated at the given index.
     */
    void onKeysUpdated(int index, String... keys);
}
