package com.bitmovin.player.offline.thumbnail;

import com.google.android.exoplayer2.upstream.DataSink;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Treats the uri string of each DataSpec as a plain file path. Only one stream is held at a time.
 */
public class FileDataSink implements DataSink {

    private OutputStream fileOutputStream;

    /**
     * Data sink that writes data to a local file.
     */
    public FileDataSink() {
    }

    /**
     * Closes the output stream.
     */
    @Override
    public void close() throws IOException {
        // The stream is null until the first open, so close without open does nothing.
        if (fileOutputStream != null) {
            fileOutputStream.close();
        }
    }

    /**
     * Opens an output stream to the file whose path is given by the uri of dataSpec.
     */
    @Override
    public void open(final DataSpec dataSpec) throws IOException {
        File outputFile = new File(dataSpec.uri.toString());
        // FileOutputStream truncates a file that already exists at this path.
        fileOutputStream = new FileOutputStream(outputFile);
    }

    /**
     * Writes data to the output stream.
     */
    @Override
    public void write(final byte[] data, final int bufferOffset, final int bytesToWrite)
            throws IOException {
        fileOutputStream.write(data, bufferOffset, bytesToWrite);
    }
}
