/*
 * Reports the combined progress of a set of tracked download ids. Progress is computed on a
 * dedicated handler thread and delivered to the listener on the main thread. After start() it is
 * recomputed every updateIntervalMs until stop() removes the pending callback. The tracked ids are
 * shared by the add, remove, query and calculation methods, all of which are synchronized on the
 * tracker.
 */
package com.bitmovin.player.offline.download2;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.bitmovin.player.util.helpers.PlayerUtils;
import com.google.android.exoplayer2.offline.Download;
import com.google.android.exoplayer2.offline.DownloadManager;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ProgressTracker implements Runnable {
    public interface ProgressListener {
        void onProgress(float progress);
    }

    private DownloadManager downloadSource;
    private Handler mainHandler;
    private Handler workerHandler;
    private boolean running;
    private long updateIntervalMs;

    /**
     * addDownloadId ignores duplicates, so each id is counted once in the average.
     */
    private List<String> trackedIds;

    private ProgressListener progressListener;

    protected HandlerThread progressThread;

    public ProgressTracker(DownloadManager downloadSource, long updateIntervalMs) {
        progressThread = new HandlerThread("ProgressHandlerThread");
        progressThread.start();
        trackedIds = new CopyOnWriteArrayList<>();

        mainHandler = new Handler(Looper.getMainLooper());
        workerHandler = new Handler(progressThread.getLooper());

        this.downloadSource = downloadSource;
        this.updateIntervalMs = updateIntervalMs;
    }

    public synchronized void addDownloadId(String id) {
        if (trackedIds.contains(id)) {
            return;
        }

        trackedIds.add(id);
    }

    public synchronized void removeDownloadId(String id) {
        if (!trackedIds.contains(id)) {
            return;
        }

        trackedIds.remove(id);
    }

    public synchronized boolean hasActiveDownloads() {
        for (Download download : downloadSource.getCurrentDownloads()) {
            if (!trackedIds.contains(download.request.id)) {
                continue;
            }

            // Queued, stopped or failed tracked downloads do not count as active.
            if (download.state == Download.STATE_DOWNLOADING || download.state == Download.STATE_REMOVING) {
                return true;
            }
        }

        return false;
    }

    public synchronized boolean hasTrackedDownloads() {
        return trackedIds.size() > 0;
    }

    public synchronized void quitThread() {
        progressThread.quit();
    }

    public synchronized void start() {
        running = true;

        updateProgress();
    }

    public synchronized void stop() {
        running = false;

        workerHandler.removeCallbacks(this);
    }

    public synchronized void updateProgress() {
        // Calls from any other thread are re-posted to the worker thread, so the calculation
        // always runs there.
        if (Looper.myLooper() != progressThread.getLooper()) {
            workerHandler.post(this);

            return;
        }

        float progress = (float) calculateProgress();

        postProgress(progress);

        if (running) {
            // Removing pending callbacks first keeps only one scheduled update, even when
            // updateProgress is called again while running.
            workerHandler.removeCallbacks(this);
            workerHandler.postDelayed(this, this.updateIntervalMs);
        }
    }

    @Override
    public void run() {
        updateProgress();
    }

    public synchronized double calculateProgress() {
        double progressSum;

        // tracked downloads that the manager has completed, and so no longer lists, are weighted as
        // 100 percent each
        List<Download> currentDownloads = downloadSource.getCurrentDownloads();
        int activeDownloads = 0;
        // Example: tracked ids a, b and c, where a is completed and no longer listed, b is listed
        // at 50 percent and c is listed with an unknown (negative) percent. The sum is 100 + 50 +
        // 0 over 3 downloads, giving 50.
        for (String id : trackedIds) {
            try {
                Download download = downloadSource.getDownloadIndex().getDownload(id);
                // A completed download that the manager still lists is counted instead in the loop
                // below, through its own percentage.
                if (download != null && download.state == Download.STATE_COMPLETED && !isListed(currentDownloads, id)) {
                    activeDownloads++;
                }
            } catch (IOException e) {
                // an unreadable index counts the download as not completed
            }
        }
        progressSum = activeDownloads * 100;

        for (Download download : currentDownloads) {
            if (!trackedIds.contains(download.request.id)) {
                continue;
            }

            activeDownloads++;

            progressSum += download.getPercentDownloaded() < 0 ? 0.0F : download.getPercentDownloaded();
        }

        // With no counted downloads the result is 0 rather than a division by zero.
        return activeDownloads != 0 ? progressSum / activeDownloads : 0.0;
    }

    private static boolean isListed(List<Download> downloads, String id) {
        for (Download download : downloads) {
            if (download.request.id.equals(id)) {
                return true;
            }
        }
        return false;
    }

    public synchronized void reset() {
        this.stop();
        trackedIds.clear();
    }

    private void postProgress(float progress) {
        PlayerUtils.runOnMainThread(mainHandler, () -> dispatchProgress(progress));
    }

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    private void dispatchProgress(float progress) {
        // Read once, so a concurrent setProgressListener cannot change the field between the null
        // check and the call.
        ProgressListener listener = this.progressListener;
        if (listener != null) {
            listener.onProgress(progress);
        }
    }
}
