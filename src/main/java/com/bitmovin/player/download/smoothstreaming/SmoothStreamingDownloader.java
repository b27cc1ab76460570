package com.bitmovin.player.download.smoothstreaming;

import android.net.Uri;

import com.bitmovin.player.offline.download.SegmentDownloadRunner;
import com.google.android.exoplayer2.offline.Downloader;
import com.google.android.exoplayer2.offline.DownloaderConstructorHelper;
import com.google.android.exoplayer2.offline.StreamKey;
import com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifest;
import com.google.android.exoplayer2.source.smoothstreaming.offline.SsDownloader;

import java.io.IOException;
import java.util.List;

/**
 * Smooth Streaming downloader that hands download and removal to a SegmentDownloadRunner instead
 * of the inherited SsDownloader logic.
 */
public class SmoothStreamingDownloader extends SsDownloader {
    private SegmentDownloadRunner<SsManifest> downloadHelper;

    public SmoothStreamingDownloader(Uri manifestUri, List<StreamKey> streamKeys, DownloaderConstructorHelper constructorHelper) {
        super(manifestUri, streamKeys, constructorHelper);
        // The runner receives this downloader and the same constructor helper that the superclass
        // was built with.
        this.downloadHelper = new SegmentDownloadRunner<>(this, constructorHelper);
    }

    /**
     * Downloads the selected streams in the media.
     *
     * @param listener A listener to receive progress updates.
     * @throws IOException              Thrown when there is an error downloading.
     * @throws InterruptedException Thrown if the thread was interrupted.
     */
    @Override
    public void download(Downloader.ProgressListener listener) throws IOException, InterruptedException {
        downloadHelper.download(listener);
    }

    /** Removes all of the data for the content. */
    @Override
    public void remove() throws InterruptedException {
        // Removal goes only through the runner's clearCachedData; the superclass remove is never
        // called.
        downloadHelper.clearCachedData();
    }
}
