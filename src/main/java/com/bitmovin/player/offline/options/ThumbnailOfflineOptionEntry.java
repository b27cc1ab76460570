/*
 * Describes a downloadable thumbnail option identified only by id, stream key and state.
 */
package com.bitmovin.player.offline.options;

import com.google.android.exoplayer2.offline.StreamKey;

public class ThumbnailOfflineOptionEntry extends OfflineOptionEntry {
    /* package */ ThumbnailOfflineOptionEntry(String id, StreamKey streamKey, OfflineOptionEntryState state) {
        // Bitrate is fixed at -1, and mime type, codecs and language are fixed at null, so those
        // getters return these values for thumbnails.
        super(id, -1, null, null, null, streamKey, state);
    }

    @Override
    protected ThumbnailOfflineOptionEntry clone() {
        return new ThumbnailOfflineOptionEntry(getId(), getStreamKey(), getState());
    }
}
