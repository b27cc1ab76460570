/*
 * Static helpers for offline stream keys. One finds a format's track type, falling back to video
 * when only the dimensions are known. The other converts the option entries marked with a given
 * action into ExoPlayer stream keys, keeping their order.
 */
package com.bitmovin.player.offline.download2;

import com.bitmovin.player.offline.options.OfflineOptionEntry;
import com.bitmovin.player.offline.options.OfflineOptionEntryAction;
import com.bitmovin.player.offline.options.OptionConverter;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.offline.StreamKey;
import com.google.android.exoplayer2.util.MimeTypes;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlin.collections.CollectionsKt;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class OfflineStreamKeys {
    private static final Logger logger = LoggerFactory.getLogger(DownloadHandler.class);

    public static final Logger getLogger() {
        return logger;
    }

    private static final int resolveTrackType(Format format) {
        // Without a sample MIME type, a format with both width and height set counts as video (2,
        // C.TRACK_TYPE_VIDEO); otherwise its type is unknown (-1, C.TRACK_TYPE_UNKNOWN).
        return format.sampleMimeType != null ?
            MimeTypes.getTrackType(format.sampleMimeType) :
            (format.width != -1 && format.height != -1) ? 2 : -1;
    }

    private static final List<StreamKey> toStreamKeys(List<? extends OfflineOptionEntry> entries, OfflineOptionEntryAction action) {
        List<OfflineOptionEntry> filtered = new ArrayList<>();
        for (OfflineOptionEntry entry : entries) {
            // Entries without an action never match, so passing a null action yields an empty
            // list.
            if (entry.getAction() != null && entry.getAction() == action) {
                filtered.add(entry);
            }
        }

        // The capacity is the filtered size, and each kept entry becomes one key through
        // OptionConverter.
        Collection<StreamKey> streamKeys = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(filtered, 10));
        for (OfflineOptionEntry entry : filtered) {
            streamKeys.add(OptionConverter.getStreamKey(entry));
        }

        return CollectionsKt.toMutableList(streamKeys);
    }

    public static final int getTrackType(Format format) {
        return resolveTrackType(format);
    }

    public static final List<StreamKey> filterByAction(List entries, OfflineOptionEntryAction action) {
        return toStreamKeys(entries, action);
    }
}
