/*
 * Stores one DRM key in a file through an AtomicFile, written as a version int (0), a length int
 * and the Base64 bytes of the key. Reading reverses these steps and returns null when the file is
 * absent, while writing null deletes the file.
 */
package com.bitmovin.player.offline.drm;

import android.util.Base64;

import com.google.android.exoplayer2.util.AtomicFile;
import com.google.android.exoplayer2.util.Util;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class DrmStorage {
    private final AtomicFile atomicFile;
    private final File file;

    public DrmStorage(File file) {
        this.file = file;
        this.atomicFile = new AtomicFile(file);
    }

    public void delete() throws IOException {
        writeKey(null);
    }

    public byte[] readKey() throws IOException {
        if (!file.exists()) {
            return null;
        }
        InputStream input = null;
        try {
            input = atomicFile.openRead();
            DataInputStream dataInputStream = new DataInputStream(input);
            int version = dataInputStream.readInt();
            // Only version 0 is ever written, and any higher version is refused.
            if (version > 0) {
                throw new IOException("Unsupported drm file version: " +  version);
            }
            int length = dataInputStream.readInt();
            byte[] buffer = new byte[length];
            // A single read must return exactly length bytes; otherwise the file is treated as
            // invalid.
            if (length != dataInputStream.read(buffer)) {
                throw new IOException("Invalid drm file");
            }
            return Base64.decode(buffer, Base64.DEFAULT);
        } finally {
            Util.closeQuietly(input);
        }
    }

    public void writeKey(byte[] key) throws IOException {
        if (key == null) {
            atomicFile.delete();
            return;
        }
        DataOutputStream output = null;
        try {
            // endWrite commits the new content. If any step throws, the stream is closed and the
            // error is rethrown, so endWrite is never reached.
            output = new DataOutputStream(atomicFile.startWrite());
            output.writeInt(0); // version
            byte[] base64ByteArray = Base64.encode(key, Base64.DEFAULT);
            output.writeInt(base64ByteArray.length); //length
            output.write(base64ByteArray);
            atomicFile.endWrite(output);
        } catch (Throwable t) {
            Util.closeQuietly(output);
            throw t;
        }
        Util.closeQuietly((Closeable) null);
    }
}
