/*
 * A serializable ExoPlayer StreamKey that holds only a group index and a track index, with its
 * period index left at 0. It is written as version 0, the name "smooth", and then those two ints.
 */
package com.bitmovin.player.offline.persistence.streamkey;

import com.bitmovin.player.offline.persistence.SerializableKey;
import com.google.android.exoplayer2.offline.StreamKey;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class SmoothStreamKey extends StreamKey implements SerializableKey<StreamKey> {

    public SmoothStreamKey(int groupIndex, int trackIndex) {
        super(groupIndex, trackIndex);
    }

    public static Deserializer deserializer = new Deserializer(name(), 0) {
        @Override
        public SerializableKey read(DataInputStream input) throws IOException {

            int groupIndex = input.readInt();
            int streamIndex = input.readInt();

            // Restores the two indices in write order; SmoothStreamKey(2, 5) is stored as 0,
            // "smooth", 2, 5 and read back as group 2, track 5.
            return new SmoothStreamKey(groupIndex, streamIndex);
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

        return "smooth";
    }

    private static final int VERSION = 0;
}
