/*
 * Offline HLS downloader that keeps the library's constructor setup from the URI, stream keys and
 * helper. Downloading and removal both go through one SegmentDownloadRunner built around this
 * instance.
 */
package com.bitmovin.player.hls.offline;

import android.net.Uri;

import com.bitmovin.player.offline.download.SegmentDownloadRunner;
import com.google.android.exoplayer2.offline.Downloader;
import com.google.android.exoplayer2.offline.DownloaderConstructorHelper;
import com.google.android.exoplayer2.offline.StreamKey;
import com.google.android.exoplayer2.source.hls.offline.HlsDownloader;
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylist;

import java.io.IOException;
import java.util.List;

public class HlsOfflineDownloader extends HlsDownloader {
	/**
	 * Built once in the constructor from this downloader and the same helper, so both overridden
	 * methods act through the same runner.
	 */
	private SegmentDownloadRunner<HlsPlaylist> downloadManager;

	public HlsOfflineDownloader(Uri uri, List<StreamKey> keys, DownloaderConstructorHelper constructorHelper) {
		super(uri, keys, constructorHelper);

		downloadManager = new SegmentDownloadRunner<>(this, constructorHelper);
	}

	@Override
	public void download(Downloader.ProgressListener progressListener) throws IOException, InterruptedException {
		// Progress is reported through the runner's download instead of the inherited download
		// loop.
		downloadManager.download(progressListener);
	}

	@Override
	public void remove() throws InterruptedException {
		downloadManager.clearCachedData();
	}
}
