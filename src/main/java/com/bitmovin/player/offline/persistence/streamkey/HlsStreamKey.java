/*
 * An ExoPlayer StreamKey built from a group index and a track index, so its period index is 0. It
 * is serialized as version 0, the name "hls", and the two indices.
 */
package com.bitmovin.player.offline.persistence.streamkey;

import com.bitmovin.player.offline.persistence.SerializableKey;
import com.google.android.exoplayer2.offline.StreamKey;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class HlsStreamKey extends StreamKey implements SerializableKey<StreamKey> {

    public HlsStreamKey(int groupIndex, int trackIndex) {
        super(groupIndex, trackIndex);
    }

    public static Deserializer deserializer = new Deserializer(name(), 0) {
        @Override
        public SerializableKey read(DataInputStream input) throws IOException {

            int groupIndex = input.readInt();
            int streamIndex = input.readInt();

            // The second value read is the one write stored from trackIndex, so it is passed back
            // as the track index.
            return new HlsStreamKey(groupIndex, streamIndex);
        }
    };

    @Override
    public void write(DataOutputStream output) throws IOException {

        output.writeInt(VERSION);
        output.writeUTF(name());

        output.writeInt(groupIndex);
        output.writeInt(trackIndex);
    }

    private static String name() {

        return "hls";
    }

    private static final int VERSION = 0;
}
