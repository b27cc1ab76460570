/*
 * Persists one DownloadState in an AtomicFile as its enum name, written as modified UTF-8, and
 * reads it back. loadState catches read failures instead of throwing. A missing or unreadable file
 * yields RESUMABLE, and a stored name that matches no constant yields SUSPENDED.
 */
package com.bitmovin.player.offline.persistence;

import com.google.android.exoplayer2.util.AtomicFile;
import com.google.android.exoplayer2.util.Util;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class DownloadStateFile extends FileStore {

    public DownloadStateFile(File file) {

        this.file = file;
        this.atomicFile = new AtomicFile(file);
    }

    public void saveState(DownloadState state) throws IOException {

        DataOutputStream output = null;
        try {
            output = new DataOutputStream(atomicFile.startWrite());
            output.writeUTF(state.name());

            atomicFile.endWrite(output);
            // endWrite has already closed the stream, and clearing the reference keeps the finally
            // block from closing it again; if a write throws before this point, the finally block
            // still closes the stream.
            output = null;
        } finally {

            Util.closeQuietly(output);
        }
    }

    public DownloadState loadState() {

        if (!file.exists()) {
            return DownloadState.RESUMABLE;
        }

        InputStream input = null;
        try {
            input = atomicFile.openRead();
            DataInputStream dataInputStream = new DataInputStream(input);

            String state = dataInputStream.readUTF();
            return DownloadState.valueOf(state);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {

            // An unknown stored state is treated as suspended and written back for backwards compatibility
            try {

                saveState(DownloadState.SUSPENDED);
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            return DownloadState.SUSPENDED;
        } finally {

            Util.closeQuietly(input);
        }

        // Reached only after an IOException, such as an EOF on an empty or truncated file, so such
        // failures read back as RESUMABLE.
        return DownloadState.RESUMABLE;
    }
}
