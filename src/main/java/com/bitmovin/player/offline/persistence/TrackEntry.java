/*
 * Pairs a serialized stream key with an int index and converts the pair to and from bytes. An
 * entry is written as its format version and the index, followed by the key's own version, name
 * and fields. Version 0 records carry an extra boolean after the index that read skips. Other
 * versions, such as the 1 that write uses, do not have it. The key is rebuilt by matching its
 * stored name against the given deserializers.
 */
package com.bitmovin.player.offline.persistence;

import com.google.android.exoplayer2.offline.DownloadException;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TrackEntry {

    private SerializableKey streamKey;
    private int index;

    public TrackEntry(SerializableKey streamKey, int index) {

        this.streamKey = streamKey;
        this.index = index;
    }

    public void setIndex(int index) {

        this.index = index;
    }

    public int getIndex() {

        return this.index;
    }

    public SerializableKey getStreamKey() {

        return this.streamKey;
    }

    public static TrackEntry read(InputStream input, SerializableKey.Deserializer... deserializers) throws IOException {

        DataInputStream dataInputStream = new DataInputStream(input);

        int version = dataInputStream.readInt();
        int index = dataInputStream.readInt();

        // deprecated field but required for v0 compatibility
        if (version == 0) {
            // The value is read only to move past it.
            dataInputStream.readBoolean();
        }

        SerializableKey streamKey = readStreamKey(dataInputStream, deserializers);

        return new TrackEntry(streamKey, index);
    }

    public static final SerializableKey readStreamKey(DataInputStream input, SerializableKey.Deserializer ... deserializers) throws IOException  {

        int version = input.readInt();
        String name = input.readUTF();
        for (SerializableKey.Deserializer deserializer : deserializers) {
            // The first match wins, and a deserializer accepts stored key versions up to its own.
            // For example, a stored "dash" key of version 0 matches a version 0 dash deserializer,
            // but a stored version 1 would not.
            if (name.equals(deserializer.name) && deserializer.version >= version) {
                return deserializer.read(input);
            }
        }

        throw new DownloadException("No deserializer found for:" + name + ", " + version);
    }

    public static void write(TrackEntry trackEntry, OutputStream out) throws IOException {

        DataOutputStream dataOutput = new DataOutputStream(out);

        dataOutput.writeInt(VERSION);
        dataOutput.writeInt(trackEntry.index);

        trackEntry.streamKey.write(dataOutput);

        dataOutput.flush();
    }

    private static final int VERSION = 1;
}
