/*
 * Stores a single int in an AtomicFile and treats zero as the absence of the file: saving 0
 * deletes the file, and loading a missing file returns 0.
 */
package com.bitmovin.player.offline.persistence;

import com.google.android.exoplayer2.util.AtomicFile;
import com.google.android.exoplayer2.util.Util;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class IntegerFile extends FileStore {

    public IntegerFile(File file) {
        this.file = file;
        this.atomicFile = new AtomicFile(file);
    }

    public void saveValue(int value) throws IOException {
        // Zero is never written; for example, saveValue(0) deletes the file, so a later
        // loadValue() finds nothing and returns 0.
        if (value == 0)
        {
            delete();
            return;
        }

        DataOutputStream output = null;
        try {
            output = new DataOutputStream(atomicFile.startWrite());
            // Four big-endian bytes, with no header or version.
            output.writeInt(value);

            atomicFile.endWrite(output);
            output = null;
        } finally {

            Util.closeQuietly(output);
        }
    }

    public int loadValue()
    {
        if (!file.exists()) {
            return 0;
        }

        InputStream input = null;
        try {
            input = atomicFile.openRead();
            DataInputStream dataInputStream = new DataInputStream(input);

            return dataInputStream.readInt();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {

            Util.closeQuietly(input);
        }

        // A read failure, such as a file shorter than four bytes, also yields 0.
        return 0;
    }
}
