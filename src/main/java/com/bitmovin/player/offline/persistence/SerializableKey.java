/*
 * Contract for stream keys stored in track entries: write emits the key, and a Deserializer
 * registered under the same name and a version at least as high rebuilds it.
 */
package com.bitmovin.player.offline.persistence;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public interface SerializableKey<K> extends Comparable<K> {

    abstract class Deserializer {

        public final String name;
        public final int version;

        public Deserializer(String name, int version) {

            this.name = name;
            this.version = version;
        }

        public abstract SerializableKey read(DataInputStream input) throws IOException;
    }

    void write(DataOutputStream output) throws IOException;
}
