/*
 * Flattens the video, audio and text entries of offline options into one list, in that order.
 */
package com.bitmovin.player.offline;

import com.bitmovin.player.offline.options.OfflineContentOptions;
import com.bitmovin.player.offline.options.OfflineOptionEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * The track entries of offline content options: video, audio and text (the thumbnail entry is
 * handled on its own).
 */
public final class OfflineOptionEntries {
    private OfflineOptionEntries() {
    }

    public static List<OfflineOptionEntry> getEntries(OfflineContentOptions options) {
        // A new list is built, so adding to it leaves the options' own lists untouched; for
        // example, three video, two audio and one text entry give six entries.
        List<OfflineOptionEntry> entries = new ArrayList<>(options.getVideoOptions());
        entries.addAll(options.getAudioOptions());
        entries.addAll(options.getTextOptions());
        return entries;
    }
}
