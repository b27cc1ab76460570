/*
 * Describes one downloadable video track option. It adds width, height and frame rate to the
 * shared entry data and can be copied together with its state.
 */
package com.bitmovin.player.offline.options;

import com.google.android.exoplayer2.offline.StreamKey;

public class VideoOfflineOptionEntry extends OfflineOptionEntry {
    private final float frameRate;
    private final int height;
    private final int width;

    /* package */ VideoOfflineOptionEntry(String id,
                                      int bitrate,
                                      String mimeType,
                                      String codecs,
                                      String language,
                                      int width,
                                      int height,
                                      float frameRate,
                                      StreamKey streamKey,
                                      OfflineOptionEntryState state) {
        super(id, bitrate, mimeType, codecs, language, streamKey, state);
        this.width = width;
        this.height = height;
        this.frameRate = frameRate;
    }

    public float getFrameRate() {
        return frameRate;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    @Override
    protected VideoOfflineOptionEntry clone() {
        // Width, height and frame rate are passed in constructor order. Since width and height are
        // both ints, swapping them would still compile and transpose the copy's dimensions. Any
        // action set on this entry is not copied.
        return new VideoOfflineOptionEntry(getId(), getBitrate(), getMimeType(), getCodecs(), getLanguage(), getWidth(), getHeight(), getFrameRate(), getStreamKey(), getState());
    }
}
