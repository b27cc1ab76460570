/*
 * Describes one downloadable audio track option. It keeps channel count and sample rate on top of
 * the id, bitrate, codecs, language, stream key and state held by the shared entry base, and it
 * can be copied.
 */
package com.bitmovin.player.offline.options;

import com.google.android.exoplayer2.offline.StreamKey;

public class AudioOfflineOptionEntry extends OfflineOptionEntry {
    private final int channelCount;
    private final int sampleRate;

    /* package */ AudioOfflineOptionEntry(String id,
                                       int bitrate,
                                       String mimeType,
                                       String codecs,
                                       String language,
                                       int channelCount,
                                       int sampleRate,
                                       StreamKey streamKey,
                                       OfflineOptionEntryState state) {
        super(id, bitrate, mimeType, codecs, language, streamKey, state);
        this.channelCount = channelCount;
        this.sampleRate = sampleRate;
    }

    public int getChannelCount() {
        return channelCount;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    @Override
    protected AudioOfflineOptionEntry clone() {
        // The copy carries over every value, state included, but not any chosen action, because
        // the constructor takes none, so the copy starts with no action set.
        return new AudioOfflineOptionEntry(getId(), getBitrate(), getMimeType(), getCodecs(), getLanguage(), getChannelCount(), getSampleRate(), getStreamKey(), getState());
    }
}
