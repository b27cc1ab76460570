/*
 * Stream key with no fields of its own, serialized as only its version and the name "progressive".
 */
package com.bitmovin.player.offline.persistence;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class ProgressiveStreamKey implements SerializableKey<ProgressiveStreamKey> {

    public static Deserializer deserializer = new Deserializer(name(), 0) {
        @Override
        public SerializableKey read(DataInputStream input) throws IOException {

            // Nothing follows the version and name that the caller already consumed, so no bytes
            // are read here.
            return new ProgressiveStreamKey();
        }
    };

    @Override
    public void write(DataOutputStream output) throws IOException {

        output.writeInt(VERSION);
        output.writeUTF(name());
    }

    @Override
    public int compareTo(ProgressiveStreamKey o) {
        // All instances compare equal because they carry no data.
        return 0;
    }

    private static String name() {

        return "progressive";
    }

    private static final int VERSION = 0;
}
