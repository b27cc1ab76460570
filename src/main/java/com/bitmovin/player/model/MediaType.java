/*
 * Only audio and video exist, so a BufferLevel cannot name any other kind of media.
 */
package com.bitmovin.player.model;

/**
 * The kind of media a buffer holds.
 */
public enum MediaType {
    AUDIO,
    VIDEO
}
