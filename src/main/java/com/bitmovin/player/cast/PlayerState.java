/*
 * A plain holder of a remote player's state: flags, times, buffer lengths, the current audio and
 * subtitle tracks, and playback qualities. The class declares only getters, and nothing in it
 * assigns a field. Until something outside fills the fields, they keep Java defaults: false for
 * flags, 0 for the dropped-frame count, 0.0 for times and lengths, and null for the objects.
 */
package com.bitmovin.player.cast;

import com.bitmovin.player.config.quality.AudioQuality;
import com.bitmovin.player.config.quality.VideoQuality;
import com.bitmovin.player.config.track.AudioTrack;
import com.bitmovin.player.config.track.SubtitleTrack;

/**
 * The state of the player on the cast receiver, as the receiver sends it.
 */
public class PlayerState {
    private boolean isReady;
    private boolean isLive;
    private boolean isPlaying;
    private boolean isStalled;
    private boolean hasEnded;
    /**
     * The only whole-number field; all time and length values are doubles.
     */
    private int droppedFrames;
    private double currentTime;
    private double duration;
    private double timeShift;
    private double maxTimeShift;
    private double audioBufferLength;
    private double videoBufferLength;
    /**
     * The object fields below are null until populated, so their getters can return null.
     */
    private AudioTrack audio;
    private SubtitleTrack subtitle;
    private AudioQuality playbackAudioData;
    private VideoQuality playbackVideoData;

    public boolean isReady() {
        return isReady;
    }

    public boolean isLive() {
        return isLive;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public boolean isStalled() {
        return isStalled;
    }

    /**
     * The getter is named hasEnded rather than isX, matching its field.
     */
    public boolean hasEnded() {
        return hasEnded;
    }

    public int getDroppedFrames() {
        return droppedFrames;
    }

    public double getCurrentTime() {
        return currentTime;
    }

    public double getDuration() {
        return duration;
    }

    public double getTimeShift() {
        return timeShift;
    }

    public double getMaxTimeShift() {
        return maxTimeShift;
    }

    public double getAudioBufferLength() {
        return audioBufferLength;
    }

    public double getVideoBufferLength() {
        return videoBufferLength;
    }

    public AudioTrack getAudio() {
        return audio;
    }

    public SubtitleTrack getSubtitle() {
        return subtitle;
    }

    public AudioQuality getPlaybackAudioData() {
        return playbackAudioData;
    }

    public VideoQuality getPlaybackVideoData() {
        return playbackVideoData;
    }
}
