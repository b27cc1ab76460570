/*
 * Holds four optional naming callbacks: one for audio tracks, one for subtitle tracks, one for
 * video qualities and one for audio qualities. Each can supply a display name per item. Each is a
 * plain field with a getter and a setter, and each is null until set. Parcelling writes nothing,
 * so labelers set here are not carried in a parcel.
 */
package com.bitmovin.player.config.labeling;

import android.os.Parcel;

import com.bitmovin.player.config.Configuration;
import com.bitmovin.player.config.quality.AudioQuality;
import com.bitmovin.player.config.quality.VideoQuality;
import com.bitmovin.player.config.track.AudioTrack;
import com.bitmovin.player.config.track.SubtitleTrack;

/**
 * How the player labels a source's tracks and qualities: a labeler set here names each one.
 */
public class LabelingConfiguration extends Configuration {
    /**
     * Names an audio track.
     */
    public interface AudioLabeler {
        String getAudioLabel(AudioTrack audioTrack);
    }

    /**
     * Names a subtitle track.
     */
    public interface SubtitleLabeler {
        String getSubtitleLabel(SubtitleTrack subtitleTrack);
    }

    /**
     * Names a video quality.
     */
    public interface VideoQualityLabeler {
        String getVideoQualityLabel(VideoQuality videoQuality);
    }

    /**
     * Names an audio quality.
     */
    public interface AudioQualityLabeler {
        String getAudioQualityLabel(AudioQuality audioQuality);
    }

    /**
     * Null means no audio labeler has been set, and the same holds for the three fields below.
     */
    private AudioLabeler audioLabeler;
    private SubtitleLabeler subtitleLabeler;
    private VideoQualityLabeler videoQualityLabeler;
    private AudioQualityLabeler audioQualityLabeler;

    public AudioLabeler getAudioLabeler() {
        return audioLabeler;
    }

    public void setAudioLabeler(AudioLabeler audioLabeler) {
        this.audioLabeler = audioLabeler;
    }

    public SubtitleLabeler getSubtitleLabeler() {
        return subtitleLabeler;
    }

    public void setSubtitleLabeler(SubtitleLabeler subtitleLabeler) {
        this.subtitleLabeler = subtitleLabeler;
    }

    public VideoQualityLabeler getVideoQualityLabeler() {
        return videoQualityLabeler;
    }

    public void setVideoQualityLabeler(VideoQualityLabeler videoQualityLabeler) {
        this.videoQualityLabeler = videoQualityLabeler;
    }

    public AudioQualityLabeler getAudioQualityLabeler() {
        return audioQualityLabeler;
    }

    public void setAudioQualityLabeler(AudioQualityLabeler audioQualityLabeler) {
        this.audioQualityLabeler = audioQualityLabeler;
    }

    /**
     * Writes no fields, so none of the four labelers goes into the parcel.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
