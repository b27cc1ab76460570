package com.bitmovin.player.config;

import android.os.Parcel;

import com.bitmovin.player.config.track.ForcedSubtitleCallback;

/**
 * How playback starts: autoplay, muted, codec order, tunneling and seek mode.
 */
public class PlaybackConfiguration extends Configuration {
    private boolean autoplayEnabled;
    private boolean muted;
    private boolean timeShiftEnabled = true;
    private boolean tunneledPlaybackEnabled;
    private String[] videoCodecPriority;
    private String[] audioCodecPriority;
    private SeekMode seekMode = SeekMode.EXACT;
    private ForcedSubtitleCallback forcedSubtitleCallback;

    public ForcedSubtitleCallback getForcedSubtitleCallback() {
        return forcedSubtitleCallback;
    }

    public boolean isAutoplayEnabled() {
        return autoplayEnabled;
    }

    public void setAutoplayEnabled(boolean autoplayEnabled) {
        this.autoplayEnabled = autoplayEnabled;
    }

    public boolean isMuted() {
        return muted;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public boolean isTimeShiftEnabled() {
        return timeShiftEnabled;
    }

    public void setTimeShiftEnabled(boolean timeShiftEnabled) {
        this.timeShiftEnabled = timeShiftEnabled;
    }

    public boolean isTunneledPlaybackEnabled() {
        return tunneledPlaybackEnabled;
    }

    public String[] getVideoCodecPriority() {
        return videoCodecPriority;
    }

    public String[] getAudioCodecPriority() {
        return audioCodecPriority;
    }

    public SeekMode getSeekMode() {
        return seekMode;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (autoplayEnabled ? 1 : 0));
        dest.writeByte((byte) (muted ? 1 : 0));
        dest.writeByte((byte) (timeShiftEnabled ? 1 : 0));
        dest.writeByte((byte) (tunneledPlaybackEnabled ? 1 : 0));
        dest.writeStringArray(videoCodecPriority);
        dest.writeStringArray(audioCodecPriority);
        dest.writeInt(seekMode.ordinal());
    }
}
