/*
 * Base for single-value stores; subclass constructors set both fields, which delete relies on.
 */
package com.bitmovin.player.offline.persistence;

import com.google.android.exoplayer2.util.AtomicFile;

import java.io.File;

public abstract class FileStore {

    AtomicFile atomicFile;
    File file;

    public void delete() {

        atomicFile.delete();
    }
}
