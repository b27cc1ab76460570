/*
 * An ExoPlayer StreamKey with period, group and track indices that can also serialize itself. It
 * can therefore be stored in track entries and passed directly where a StreamKey is expected. Its
 * ordering comes from StreamKey.
 */
package com.bitmovin.player.offline.persistence.streamkey;

import com.bitmovin.player.offline.persistence.SerializableKey;
import com.google.android.exoplayer2.offline.StreamKey;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class DashStreamKey extends StreamKey implements SerializableKey<StreamKey> {

    public DashStreamKey(int periodIndex, int groupIndex, int trackIndex) {
        super(periodIndex, groupIndex, trackIndex);
    }

    public static Deserializer deserializer = new Deserializer(name(), 0) {

        @Override
        public SerializableKey read(DataInputStream input) throws IOException {

            int periodIndex = input.readInt();
            int groupIndex = input.readInt();
            int trackIndex = input.readInt();

            // Reads the three indices in the order write emits them; for example, DashStreamKey(0,
            // 1, 2) is stored as version 0, "dash", then 0, 1, 2.
            return new DashStreamKey(periodIndex, groupIndex, trackIndex);
        }
    };

    @Override
    public void write(DataOutputStream output) throws IOException {

        output.writeInt(VERSION);
        output.writeUTF(name());

        output.writeInt(periodIndex);
        output.writeInt(groupIndex);
        output.writeInt(trackIndex);
    }

    private static String name() {

        return "dash";
    }

    private static final int VERSION = 0;
}
