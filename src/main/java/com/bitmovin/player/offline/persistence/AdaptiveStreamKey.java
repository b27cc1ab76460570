/*
 * Wraps an ExoPlayer StreamKey so that it can be written to a track state file, read back and
 * sorted. write puts the version and the name before the three indices. The static deserializer
 * rebuilds a key from the indices.
 */
package com.bitmovin.player.offline.persistence;

import com.google.android.exoplayer2.offline.StreamKey;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Key of a downloaded DASH, HLS or Smooth stream: ExoPlayer's StreamKey (final, so kept, not
 * extended), serialised as version, name "stream", then period, group and track index.
 */
public class AdaptiveStreamKey implements SerializableKey<AdaptiveStreamKey> {

    /**
     * The reader is created with the same name, and with the version 0 that write emits; read
     * takes only the three ints that follow them.
     */
    public static Deserializer deserializer = new Deserializer(name(), 0) {
        @Override
        public SerializableKey read(DataInputStream input) throws IOException {
            int periodIndex = input.readInt();
            int groupIndex = input.readInt();
            int trackIndex = input.readInt();
            return new AdaptiveStreamKey(new StreamKey(periodIndex, groupIndex, trackIndex));
        }
    };

    private final StreamKey streamKey;

    public AdaptiveStreamKey(StreamKey streamKey) {
        this.streamKey = streamKey;
    }

    public StreamKey getStreamKey() {
        return streamKey;
    }

    @Override
    public void write(DataOutputStream output) throws IOException {
        output.writeInt(VERSION);
        // writeUTF writes a two-byte length and then the bytes, so the name takes 8 bytes and a
        // whole key takes 24: 4 for the version, 8 for the name and 12 for the indices.
        output.writeUTF(name());

        output.writeInt(streamKey.periodIndex);
        output.writeInt(streamKey.groupIndex);
        output.writeInt(streamKey.trackIndex);
    }

    @Override
    public int compareTo(AdaptiveStreamKey o) {
        return streamKey.compareTo(o.streamKey);
    }

    private static String name() {
        return "stream";
    }

    private static final int VERSION = 0;
}
