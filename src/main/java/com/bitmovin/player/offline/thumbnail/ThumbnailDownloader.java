/*
 * Downloads the images referenced by a WebVTT thumbnail track and writes a local copy of the track
 * whose cues point at the downloaded files. prepare parses the track through the downloading data
 * source, gives each distinct image URL a local path "thn-<n>" in the track file's directory, and
 * drops images already on disk. download writes the rewritten track first, then copies each
 * remaining image through the file sink while reporting progress. remove deletes the images, the
 * local track and the cached track. The counters and byte total are shared with progress reporting
 * under the object's monitor, and cancel sets a flag that is checked before each image and each
 * read.
 */
package com.bitmovin.player.offline.thumbnail;

import android.net.Uri;
import android.util.Pair;

import com.bitmovin.player.config.Thumbnail;
import com.bitmovin.player.util.helpers.PlayerUtils;
import com.bitmovin.player.util.helpers.ThumbnailUtils;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.offline.Downloader;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.ParsingLoadable;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.util.PriorityTaskManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ThumbnailDownloader implements Downloader {
    private static final Logger LOG = LoggerFactory.getLogger(ThumbnailDownloader.class.getSimpleName());

    /**
     * The buffer size in bytes for writing downloaded data to disk.
     */
    private static final int BUFFER_SIZE = 128 * 1024;

    /**
     * The original uri pointing to the vtt file.
     */
    protected final Uri uri;

    /**
     * The local file where the vtt will be stored.
     */
    protected final File file;

    /**
     * The directory where the vtt file is stored.
     */
    private final File directory;

    /**
     * The cache where the vtt file is stored.
     */
    private final Cache cache;

    /**
     * The data source for reading the remote data.
     */
    protected final DataSource cacheDataSource;

    /**
     * The data source for reading the local data.
     */
    protected final CacheDataSource offlineCacheDataSource;

    /**
     * The sink for writing the local data.
     */
    protected final FileDataSink fileSink;

    /**
     * The PriorityTaskManager to use when downloading data.
     */
    protected final PriorityTaskManager priorityTaskManager;

    private final String thumbnailFilePrefix;

    /**
     * Stays -1 until prepare has counted the distinct image URLs, and getProgressPercentage
     * reports -1 while it is unknown.
     */
    private volatile int totalThumbnails;
    private volatile int downloadedThumbnails;
    private volatile long bytesDownloaded;
    private List<Thumbnail> thumbnails;
    private final AtomicBoolean cancelled;

    public ThumbnailDownloader(Uri uri, File file, CacheDataSource.Factory constructorHelper) {
        this.uri = uri;
        this.file = file;
        this.directory = file.getParentFile();
        // Local image paths are this prefix plus a running index, so every image of one track is
        // stored next to the track file.
        this.thumbnailFilePrefix = new File(directory, "thn-").toString();
        this.cache = constructorHelper.getCache();
        // The removing source is used only by remove to reread the track, while the downloading
        // source fetches both the track and the images.
        this.offlineCacheDataSource = constructorHelper.createDataSourceForRemovingDownload();
        this.cacheDataSource = constructorHelper.createDataSourceForDownloading();
        this.fileSink = new FileDataSink();
        this.priorityTaskManager = constructorHelper.getUpstreamPriorityTaskManager();

        totalThumbnails = -1;
        cancelled = new AtomicBoolean();
    }

    public List<Pair<String, String>> prepare() throws IOException, InterruptedException {
        this.thumbnails = loadThumbnails(cacheDataSource, uri);
        // This counts distinct URLs, not cues: eight cues that share two sprite sheets give a
        // total of 2.
        this.totalThumbnails = mapUrlsToLocalPaths(thumbnails).size();
        this.downloadedThumbnails = 0;
        this.bytesDownloaded = 0;

        Map<String, String> urlsToLocalPath = mapUrlsToLocalPaths(thumbnails);

        Iterator<Map.Entry<String, String>> iterator = urlsToLocalPath.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            // An image whose local file already exists counts as downloaded and is dropped from
            // the work list, so an earlier interrupted download only fetches what is missing. With
            // 2 of 5 present, downloadedThumbnails starts at 2 and 3 pairs are returned.
            if (new File(entry.getValue()).exists()) {
                synchronized (this) {
                    ++this.downloadedThumbnails;
                }
                iterator.remove();
            }
        }

        return PlayerUtils.toPairList(urlsToLocalPath);
    }

    /**
     * This method and toLocalThumbnails walk the list in the same order with the same assignment,
     * so a URL gets the same index in both. Changing one without the other would make the written
     * track point at the wrong files.
     */
    private Map<String, String> mapUrlsToLocalPaths(List<Thumbnail> thumbnails) {
        Map<String, String> localPathsMap = new HashMap<>();
        for (Thumbnail t : thumbnails) {
            assignLocalPath(localPathsMap, t);
        }
        return localPathsMap;
    }

    @Override
    public void cancel() {
        cancelled.set(true);
    }

    @Override
    public void download(ProgressListener listener) throws InterruptedException, IOException {
        // Registers at download priority, and the outer finally removes the registration even when
        // prepare or a read throws.
        priorityTaskManager.add(C.PRIORITY_DOWNLOAD);
        try {
            List<Pair<String, String>> resourcesToDownload = prepare();
            byte[] buffer = new byte[BUFFER_SIZE];

            file.getParentFile().mkdirs();
            file.createNewFile();
            FileOutputStream fos = new FileOutputStream(file, false);

            ThumbnailUtils.writeVtt(toLocalThumbnails(thumbnails), fos);

            // Each pair holds the remote URL first and the local path second.
            for (int j = 0; j < resourcesToDownload.size(); j++) {
                checkCancelled(cancelled);
                boolean completed = false;
                try {
                    DataSpec dataSpec = new DataSpec(Uri.parse(resourcesToDownload.get(j).first));
                    DataSpec contentDataSpec = new DataSpec(Uri.parse(resourcesToDownload.get(j).second));

                    cacheDataSource.open(dataSpec);
                    fileSink.open(contentDataSpec);

                    while (true) {
                        int bytes = cacheDataSource.read(buffer, 0, BUFFER_SIZE);
                        // Progress is sent with -1 as the content length because the total byte
                        // count is unknown. The percentage counts finished images, not bytes.
                        if (bytes != C.RESULT_END_OF_INPUT) {
                            checkCancelled(cancelled);
                            fileSink.write(buffer, 0, bytes);
                            synchronized (this) {
                                bytesDownloaded += bytes;
                                if (listener != null) {
                                    listener.onProgress(-1L, bytesDownloaded, getProgressPercentage());
                                }
                            }
                        } else {
                            synchronized (this) {
                                this.downloadedThumbnails++;
                                if (listener != null) {
                                    listener.onProgress(-1L, bytesDownloaded, getProgressPercentage());
                                }
                            }
                            completed = true;
                            break;
                        }
                    }
                } finally {
                    fileSink.close();
                    cacheDataSource.close();
                    // A cancelled or failed copy deletes its partial file, so a later prepare
                    // never mistakes it for a finished image.
                    if (!completed) {
                        new File(resourcesToDownload.get(j).second).delete();
                    }
                }
            }
        } finally {
            priorityTaskManager.remove(C.PRIORITY_DOWNLOAD);
        }
    }

    @Override
    public void remove() {
        try {
            // Rereads the track through the removing data source to rebuild the same URL-to-path
            // mapping that download used.
            List<Thumbnail> thumbnails = loadThumbnails(offlineCacheDataSource, uri);
            Map<String, String> thumbnailUrls = mapUrlsToLocalPaths(thumbnails);
            for (Map.Entry<String, String> e : thumbnailUrls.entrySet()) {
                new File(e.getValue()).delete();
            }
            file.delete();
            // The directory is removed only if deleting has left it empty, since File.delete fails
            // on a non-empty directory.
            file.getParentFile().delete();
        } catch (IOException e) {
            // ignore
        } finally {
            // The cached track is dropped whether or not loading and deleting succeeded.
            cache.removeResource(uri.toString());
        }
    }

    protected List<Thumbnail> loadThumbnails(DataSource dataSource, Uri uri) throws IOException {
        return ParsingLoadable.load(dataSource, new ThumbnailParser(), uri, 10004);
    }

    private List<Thumbnail> toLocalThumbnails(List<Thumbnail> thumbnails) {
        List<Thumbnail> localThumbnails = new ArrayList<>();
        Map<String, String> localMap = new HashMap<>();
        for (Thumbnail t : thumbnails) {
            assignLocalPath(localMap, t);
            Uri localUri = Uri.parse("file://" + localMap.get(t.getUri().toString()));
            Thumbnail thumbnail = ThumbnailUtils.withUri(t, localUri);
            localThumbnails.add(thumbnail);
        }
        return localThumbnails;
    }

    private void assignLocalPath(Map<String, String> localMap, Thumbnail t) {
        if (localMap.containsKey(t.getUri().toString())) {
            return;
        }
        // The index is the map size before insertion, so the first distinct URL gets thn-0 and the
        // second gets thn-1. A repeated URL keeps its first path.
        String local = thumbnailFilePrefix + localMap.size();
        localMap.put(t.getUri().toString(), local);
    }

    private static void checkCancelled(AtomicBoolean cancelled) throws InterruptedException {
        // Thread.interrupted clears the thread's interrupt flag while checking it. Either an
        // interrupt or cancel() ends the download with InterruptedException.
        if (Thread.interrupted() || (cancelled != null && cancelled.get())) {
            throw new InterruptedException();
        }
    }

    private float getProgressPercentage() {
        int total = this.totalThumbnails;
        int downloaded = this.downloadedThumbnails;
        if (total == -1 || downloaded == -1) {
            return -1f;
        } else {
            // A track with no images counts as complete; otherwise 3 finished images out of 8
            // gives 37.5.
            return total == 0 ? 100f : (downloaded * 100f) / total;
        }
    }
}
