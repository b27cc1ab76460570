/*
 * Chooses the download controller for an offline content by the type of its source item. It also
 * lists the readers for every kind of key a track state file can hold. createDownloader passes the
 * content, user agent, context and flags unchanged to the chosen constructor, so every kind of
 * source gets the same inputs. Only static members and a private constructor exist, so the class
 * is never instantiated.
 */
package com.bitmovin.player.offline;

import android.content.Context;

import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.offline.download.dash.DashDownloader;
import com.bitmovin.player.offline.download.hls.HlsDownloader;
import com.bitmovin.player.offline.download.progressive.ProgressiveDownloader;
import com.bitmovin.player.offline.download2.DownloadController;
import com.bitmovin.player.offline.persistence.AdaptiveStreamKey;
import com.bitmovin.player.offline.persistence.ProgressiveStreamKey;
import com.bitmovin.player.offline.persistence.SerializableKey;
import com.bitmovin.player.offline.persistence.ThumbnailStreamKey;
import com.bitmovin.player.offline.smooth.SmoothDownloadHelperFactory;

/**
 * The downloads of offline content: the download handler of each kind of source, and the kinds of
 * keys a track state file stores.
 */
public final class DownloaderFactory {
    /**
     * Reads the keys a track state file holds: DASH, HLS and Smooth streams (ExoPlayer's StreamKey
     * in an AdaptiveStreamKey, as 2.14.2 makes StreamKey final), the progressive file and the
     * thumbnails.
     */
    public static final SerializableKey.Deserializer[] keyDeserializers = {
            AdaptiveStreamKey.deserializer,
            ProgressiveStreamKey.deserializer,
            ThumbnailStreamKey.deserializer
    };

    private DownloaderFactory() {
    }

    /**
     * The download handler of the content's source, or null for a source of no known kind.
     */
    public static DownloadController createDownloader(OfflineContent content, String userAgent, Context context, int flags) {
        SourceItem sourceItem = content.getSourceItem();
        // The type is read once and switched on, and switching on a null enum value throws
        // NullPointerException, so a source item must carry a type.
        switch (sourceItem.getType()) {
            case DASH:
                return new DashDownloader(content, userAgent, context, flags);
            case HLS:
                return new HlsDownloader(content, userAgent, context, flags);
            case SMOOTH:
                return new SmoothDownloadHelperFactory(content, userAgent, context, flags);
            case PROGRESSIVE:
                return new ProgressiveDownloader(content, userAgent, context, flags);
            default:
                // Any type without a case above lands here and yields null, so callers must handle
                // a missing controller before they start a download.
                return null;
        }
    }
}
