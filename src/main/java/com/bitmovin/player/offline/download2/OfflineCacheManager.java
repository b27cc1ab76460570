/*
 * A process-wide singleton that hands out one cache per folder and keeps each cache open for
 * reuse, because a folder may be opened as a cache only once.
 */
package com.bitmovin.player.offline.download2;

import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.NoOpCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * The caches of offline content, one per folder: a folder can be opened as a cache only once.
 */
public final class OfflineCacheManager {
    private static final OfflineCacheManager INSTANCE = new OfflineCacheManager();
    private final Map<String, Cache> caches = new HashMap<>();

    private OfflineCacheManager() {
    }

    public static OfflineCacheManager getInstance() {
        return INSTANCE;
    }

    public synchronized Cache getCache(File folder) {
        // The map is keyed by absolute path, so a relative and an absolute File for the same
        // folder share one entry; synchronized keeps two threads from opening the same folder
        // twice.
        String key = folder.getAbsolutePath();
        Cache cache = caches.get(key);
        if (cache == null) {
            // NoOpCacheEvictor never evicts, so downloaded data stays until it is removed
            // explicitly.
            cache = new SimpleCache(folder, new NoOpCacheEvictor());
            caches.put(key, cache);
        }
        return cache;
    }
}
