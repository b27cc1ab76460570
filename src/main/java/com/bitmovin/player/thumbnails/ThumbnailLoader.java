/*
 * Loads a thumbnail track in the background as an AsyncTask and hands the parsed list plus an
 * error code to a LoadListener. The source is opened as a network URL, an Android asset URL or a
 * local file, in that order, and parsed by ThumbnailParser. A failure yields an empty list with
 * the code set: 4006 for a null URI or a load failure, and 5002 when the IOException's cause is a
 * SubtitleDecoderException.
 */
package com.bitmovin.player.thumbnails;

import android.content.res.AssetManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.webkit.URLUtil;

import com.bitmovin.player.config.Thumbnail;
import com.bitmovin.player.offline.thumbnail.ThumbnailParser;
import com.google.android.exoplayer2.text.SubtitleDecoderException;
import com.google.android.exoplayer2.text.webvtt.WebvttDecoder;
import com.google.android.exoplayer2.util.Util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ThumbnailLoader extends AsyncTask<String, Void, List<Thumbnail>> {

    private static Logger logger = LoggerFactory.getLogger(ThumbnailLoader.class);
    private LoadListener callback;
    private AssetManager assetManager;

    /**
     * 0 unless a failure sets it in doInBackground; onPostExecute passes it on.
     */
    private int errorCode = 0;

    public ThumbnailLoader(AssetManager assetManager, WebvttDecoder decoder, LoadListener callback) {
        this.assetManager = assetManager;
        this.callback = callback;
    }

    // Load and parse the thumbnail track
    @Override
    protected java.util.List<Thumbnail> doInBackground(String... params) {
        // Only the first execute argument is read.
        final String uri = params[0];
        List<Thumbnail> result = new ArrayList<>();

        if (uri == null) {
            errorCode = 4006;
            return result;
        }

        InputStream stream = null;
        try {
            if (URLUtil.isNetworkUrl(uri)) {
                URL url = new URL(uri);
                URLConnection urlConnection = url.openConnection();
                // A 10 s connect timeout.
                urlConnection.setConnectTimeout(10 * 1000);
                stream = urlConnection.getInputStream();
            } else if (URLUtil.isAssetUrl(uri)) {
                stream = assetManager.open(uri.substring("file:///android_asset/".length()));
            } else if (Util.isLocalFileUri(Uri.parse(uri))) {
                // A plain path is opened as it is; a file URI by its path.
                stream = new FileInputStream("file".equals(Uri.parse(uri).getScheme()) ? Uri.parse(uri).getPath() : uri);
            } else {
                // Thrown inside the try block, so an unknown scheme ends as error 4006 with an
                // empty list.
                throw new IOException("Unable to categorize uri scheme");
            }

            // The parsed list is returned directly, while the finally block still closes the
            // stream.
            return new ThumbnailParser().parse(Uri.parse(uri), stream);
        } catch (IOException e) {
            // A parse error reaches here wrapped in an IOException and is told apart from a load
            // error by its cause.
            if (e.getCause() instanceof SubtitleDecoderException) {
                errorCode = 5002;
                logger.warn("Could not parse thumbnail track", e);
            } else {
                logger.warn("Could not load thumbnail track", e);
                errorCode = 4006;
            }
        } finally {
            // The stream is closed on every path that opened one; a close failure is only logged.
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    logger.warn("Could not close input stream", e);
                }
            }
        }

        // Reached only after a caught exception, so the result is the empty list.
        return result;
    }

    @Override
    protected void onPostExecute(List<Thumbnail> result) {
        // The listener receives an empty list, never null.
        if (result == null) {
            result = new ArrayList<>();
        }
        // Runs on the main thread. AsyncTask does not call onPostExecute for a cancelled task, so
        // a cancelled load delivers nothing.
        callback.onThumbnailsLoaded(result, errorCode);
    }

    public interface LoadListener {
        void onThumbnailsLoaded(List<Thumbnail> result, int errorCode);
    }
}
