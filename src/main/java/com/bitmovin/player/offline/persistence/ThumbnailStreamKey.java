/*
 * Stream key with no data of its own, written as version 0 and the name "thumb", and read back
 * through its static deserializer.
 */
package com.bitmovin.player.offline.persistence;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class ThumbnailStreamKey implements SerializableKey<ThumbnailStreamKey> {

    public static Deserializer deserializer = new Deserializer(name(), 0) {
        @Override
        public SerializableKey read(DataInputStream input) throws IOException {

            // The caller has already consumed the version and name, and no payload follows.
            return new ThumbnailStreamKey();
        }
    };

    @Override
    public void write(DataOutputStream output) throws IOException {

        output.writeInt(VERSION);
        output.writeUTF(name());
    }

    @Override
    public int compareTo(ThumbnailStreamKey o) {
        // With no fields, every instance orders as equal.
        return 0;
    }

    private static String name() {

        return "thumb";
    }

    private static final int VERSION = 0;
}
