/*
 * Fixes the id to PRIV and keeps the owner string and the private bytes exactly as passed.
 */
package com.bitmovin.player.model.id3;

/**
 * Private data (PRIV) of its owner.
 */
public class PrivFrame extends Id3Frame {
    public final String owner;
    public final byte[] privateData;

    public PrivFrame(String owner, byte[] privateData) {
        super("PRIV");
        this.owner = owner;
        this.privateData = privateData;
    }
}
