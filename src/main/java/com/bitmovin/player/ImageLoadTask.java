/*
 * An AsyncTask that turns one location string into a Bitmap on a background thread. It reads
 * either from the app's assets or from a URL stream. Subclasses receive the decoded bitmap, or
 * null, through AsyncTask's usual result hook on the main thread.
 */
package com.bitmovin.player;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Loads an image off the main thread, from the app's assets (file:///android_asset/...) or from
 * a URL; the result is null when it can't be loaded.
 */
abstract class ImageLoadTask extends AsyncTask<String, Void, Bitmap> {
    private static final String ASSET_PREFIX = "file:///android_asset/";
    private final AssetManager assetManager;

    ImageLoadTask(AssetManager assetManager) {
        this.assetManager = assetManager;
    }

    @Override
    protected Bitmap doInBackground(String... urls) {
        // Only the first argument is read, so the task must be executed with at least one string.
        String url = urls[0];
        try (InputStream in = url.startsWith(ASSET_PREFIX)
                ? assetManager.open(url.substring(ASSET_PREFIX.length()))
                : new URL(url).openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            // A read failure gives null, just as BitmapFactory does for data it can't decode.
            return null;
        }
    }
}
