/*
 * Keeps the thumbnail list for the current source and answers time lookups against it. On source
 * load it clears the list and, when the source's thumbnail track has a non-empty URL, starts a
 * ThumbnailLoader. The loader's result arrives through a LoadResultHandler that replaces the list.
 * release() disables the current handler and cancels the loader; it runs before each new load, on
 * unload and on stop, so a result from an earlier load is dropped. Listeners and late results do
 * nothing while the service is not started.
 */
package com.bitmovin.player.thumbnails;

import android.content.Context;
import android.content.res.AssetManager;

import com.bitmovin.player.api.event.data.SourceLoadedEvent;
import com.bitmovin.player.api.event.data.SourceUnloadedEvent;
import com.bitmovin.player.api.event.listener.OnSourceLoadedListener;
import com.bitmovin.player.api.event.listener.OnSourceUnloadedListener;
import com.bitmovin.player.config.Thumbnail;
import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.config.track.Track;
import com.bitmovin.player.services.LocatedService;
import com.bitmovin.player.services.ServiceLocator;
import com.google.android.exoplayer2.text.webvtt.WebvttDecoder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ThumbnailController extends LocatedService implements ThumbnailProvider {

    /**
     * Set together in loadThumbnailTrack and cleared together in release; both are null when no
     * load is pending.
     */
    private ThumbnailLoader loader;
    private LoadResultHandler handler;

    private AssetManager assetManager;
    /**
     * Handed to each new loader.
     */
    private WebvttDecoder decoder;

    /**
     * Replaced by each delivered result and cleared on every source load and unload. Lookups still
     * guard against null.
     */
    private List<Thumbnail> thumbnails;

    private OnSourceLoadedListener sourceLoadedListener = new OnSourceLoadedListener() {
        @Override
        public void onSourceLoaded(SourceLoadedEvent event) {
            if (!isStarted()) {
                return;
            }
            SourceItem source = event.getSourceItem();
            // clear thumbnails on every source loaded
            if (thumbnails != null) {
                thumbnails.clear();
            }
            Track thumbnailTrack = source.getThumbnailTrack();
            // A missing track or a null or empty URL starts no load.
            if (thumbnailTrack == null || thumbnailTrack.getUrl() == null || thumbnailTrack.getUrl().isEmpty()) {
                return;
            }
            loadThumbnailTrack(thumbnailTrack.getUrl());
        }
    };

    private OnSourceUnloadedListener sourceUnloadedListener = new OnSourceUnloadedListener() {
        @Override
        public void onSourceUnloaded(SourceUnloadedEvent event) {
            if (!isStarted()) {
                return;
            }
            // Release runs before clearing, so a pending load cannot refill the list after the
            // unload.
            release();
            // clear thumbnails on every source unload
            if (thumbnails != null) {
                thumbnails.clear();
            }
        }
    };

    public ThumbnailController(Context context, ServiceLocator serviceLocator) {
        super(ThumbnailProvider.class, serviceLocator);

        assetManager = context.getAssets();
        decoder = new WebvttDecoder();
        thumbnails = new ArrayList<>();
    }

    /**
     * The handler is disabled first, so a callback that still reaches it is ignored even if
     * cancelling the loader comes too late. AsyncTask.cancel(true) may also interrupt a running
     * background thread.
     */
    private void release() {
        if (handler != null) {
            handler.disable();
            handler = null;
        }
        if (loader != null) {
            loader.cancel(true);
            loader = null;
        }
    }

    @Override
    public Thumbnail getThumbnail(double time) {
        // Returns the last thumbnail whose closed range [start, end] holds the time, so a time on
        // a shared boundary matches the later entry, which starts there.
        List<Thumbnail> actualThumbnails = thumbnails == null ? Collections.<Thumbnail>emptyList() : thumbnails;
        // A linear scan over the whole list on each call. It returns null when the list is empty
        // or no entry holds the time.
        Thumbnail result = null;

        for (Thumbnail thumbnail : actualThumbnails) {
            if (thumbnail.getStart() <= time && thumbnail.getEnd() >= time) {
                result = thumbnail;
            }
        }

        return result;
    }

    @Override
    public void start() {
        getEventEmitter().addEventListener(sourceUnloadedListener);
        getEventEmitter().addEventListener(sourceLoadedListener);

        super.start();
    }

    @Override
    public void stop() {
        // Stopping first makes any in-flight callback return early before the listeners are
        // removed and the load is released.
        super.stop();
        getEventEmitter().removeEventListener(sourceLoadedListener);
        getEventEmitter().removeEventListener(sourceUnloadedListener);
        release();
    }

    private void loadThumbnailTrack(String url) {
        // Disables the previous handler, so only the newest load can update the list.
        release();
        handler = new LoadResultHandler();

        loader = new ThumbnailLoader(assetManager, decoder, handler);
        // AsyncTask runs doInBackground off the main thread and delivers the result on the main
        // thread.
        loader.execute(url);
    }

    /**
     * One instance per load; once disabled it ignores its result.
     */
    private class LoadResultHandler implements ThumbnailLoader.LoadListener {

        private boolean cancelled = false;


        @Override
        public void onThumbnailsLoaded(List<Thumbnail> result, int i) {
            if (!isStarted()) {
                return;
            }
            if (cancelled) {
                return;
            }
            // The list is replaced even when an error code is set, in which case the loader
            // delivers an empty list. A non-zero code is also reported as a deficiency tagged
            // "thumbnail".
            thumbnails = result;
            if (i != 0) {
                getDeficiencyService().reportDeficiency(i, new String[]{"thumbnail"});
            }
        }

        public void disable() {
            cancelled = true;
        }
    }
}
