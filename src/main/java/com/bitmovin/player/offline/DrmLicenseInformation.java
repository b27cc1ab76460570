/*
 * Carries two remaining durations in seconds, one for the stored offline licence and one for
 * playback under it; both are fixed at construction and are only read back.
 */
package com.bitmovin.player.offline;

/**
 * The remaining durations, in seconds, of a stored offline DRM licence and of playback under it.
 */
public class DrmLicenseInformation {
    private final long licenseDuration;
    private final long playbackDuration;

    public DrmLicenseInformation(long licenseDuration, long playbackDuration) {
        this.licenseDuration = licenseDuration;
        this.playbackDuration = playbackDuration;
    }

    public long getLicenseDuration() {
        return licenseDuration;
    }

    public long getPlaybackDuration() {
        return playbackDuration;
    }
}
