/*
 * Describes one downloadable text track option, which adds no data of its own to the shared entry
 * base.
 */
package com.bitmovin.player.offline.options;

import com.google.android.exoplayer2.offline.StreamKey;

public class TextOfflineOptionEntry extends OfflineOptionEntry {
    /* package */ TextOfflineOptionEntry(String id, int bitrate, String mimeType, String codecs, String language, StreamKey streamKey, OfflineOptionEntryState state) {
        super(id, bitrate, mimeType, codecs, language, streamKey, state);
    }

    @Override
    protected TextOfflineOptionEntry clone() {
        // The copy keeps the state but not any action set on this entry.
        return new TextOfflineOptionEntry(getId(), getBitrate(), getMimeType(), getCodecs(), getLanguage(), getStreamKey(), getState());
    }
}
