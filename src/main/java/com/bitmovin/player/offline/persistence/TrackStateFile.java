/*
 * Reads and writes an array of TrackEntry records in an AtomicFile, laid out as a file version, a
 * count, and then the entries back to back. An empty array is stored as no file at all, and a
 * missing file reads back as an empty array, so the two round-trip. read lets an IOException
 * propagate. The file version is separate from the entry and key versions.
 */
package com.bitmovin.player.offline.persistence;

import com.google.android.exoplayer2.util.AtomicFile;
import com.google.android.exoplayer2.util.Util;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class TrackStateFile {

    public TrackStateFile(File file) {

        this.file = file;
        this.atomicFile = new AtomicFile(file);
    }

    public TrackEntry[] read(SerializableKey.Deserializer ... deserializers) throws IOException {

        if (!file.exists()) {
            return new TrackEntry[0];
        }

        InputStream input = null;
        try {
            input = atomicFile.openRead();

            DataInputStream dataInputStream = new DataInputStream(input);

            int version = dataInputStream.readInt();
            // Files in a newer format are refused rather than misread; only versions up to 0 are
            // accepted.
            if (version > VERSION) {
                throw new IOException("Unsupported track state file version: " + version);
            }

            int count = dataInputStream.readInt();
            TrackEntry[] trackEntries = new TrackEntry[count];
            for (int i = 0; i < count; i++) {
                // Each call wraps the shared stream in a new DataInputStream. DataInputStream
                // keeps no buffer of its own, so consecutive entries are read without skipping
                // bytes.
                trackEntries[i] = TrackEntry.read(dataInputStream, deserializers);
            }

            return trackEntries;
        } finally {

            Util.closeQuietly(input);
        }
    }

    public void write(TrackEntry ... trackEntries) throws IOException {

        if (trackEntries.length == 0) {

            atomicFile.delete();
            return;
        }

        DataOutputStream output = null;
        try {
            output = new DataOutputStream(atomicFile.startWrite());

            output.writeInt(VERSION);
            output.writeInt(trackEntries.length);

            for (TrackEntry trackEntry : trackEntries) {

                TrackEntry.write(trackEntry, output);
            }

            atomicFile.endWrite(output);
            output = null;
        } finally {
            Util.closeQuietly(output);
        }
    }

    public File getFile() {
        return new File(file.getAbsolutePath());
    }

    private static final int VERSION = 0;

    private final File file;
    private final AtomicFile atomicFile;
}
