/*
 * Exposes the player's audio renditions as AudioQuality objects, building each one from an
 * ExoPlayer Format through the inherited TrackQualitySelector logic and reporting changes through
 * three separate events. Manual selection is switched off, so ids reach the inherited
 * selectQualityById without any mapping. A quality stored by saveQuality is re-applied by bitrate
 * each time the quality list is refreshed, and the stored value is then dropped.
 */
package com.bitmovin.player.quality.audio;

import com.bitmovin.player.api.event.data.AudioDownloadQualityChangedEvent;
import com.bitmovin.player.api.event.data.AudioPlaybackQualityChangedEvent;
import com.bitmovin.player.api.event.data.AudioQualityChangedEvent;
import com.bitmovin.player.api.event.listener.OnAudioDownloadQualityChangedListener;
import com.bitmovin.player.api.event.listener.OnAudioPlaybackQualityChangedListener;
import com.bitmovin.player.api.event.listener.OnAudioQualityChangedListener;
import com.bitmovin.player.config.quality.AudioQuality;
import com.bitmovin.player.playback.ExoPlayerWrapper;
import com.bitmovin.player.services.ServiceLocator;
import com.bitmovin.player.quality.TrackQualitySelector;
import com.bitmovin.player.util.helpers.PlayerUtils;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;

public class AudioQualitySelector extends TrackQualitySelector<AudioQuality> implements AudioQualityControl {

    /**
     * Quality remembered by saveQuality; null means nothing is waiting to be restored.
     */
    private AudioQuality savedQuality;

    public AudioQualitySelector(ServiceLocator serviceLocator, ExoPlayerWrapper player,
                                DefaultTrackSelector trackSelector, ExoTrackSelection.Factory trackSelectionFactory) {
        super(AudioQualityControl.class, C.TRACK_TYPE_AUDIO, AudioQualityControl.AUTO, serviceLocator, player,
                trackSelector, trackSelectionFactory);
    }

    /**
     * Selects the first listed quality whose bitrate equals the saved one, or AUTO when none
     * matches; for example, a saved 128000 picks a new 128000 entry even if its id differs.
     */
    private void restoreQualityByBitrate() {
        if (savedQuality == null) {
            return;
        }
        int bitRate = savedQuality.getBitrate();
        // Cleared before selecting, so each save is restored at most once.
        savedQuality = null;

        for (AudioQuality audioQuality : qualities) {
            if (PlayerUtils.equalsNullSafe(audioQuality.getBitrate(), bitRate)) {
                setAudioQuality(audioQuality.getId());
                return;
            }
        }
        setAudioQuality(AUTO.getId());
    }

    @Override
    protected boolean isSelectionEnabled() {
        // audio selection is always disabled
        return false;
    }

    @Override
    protected boolean isSupportedMimeType(String s) {
        // Substring test, so any mime type containing audio, such as audio/mp4a-latm, counts; null
        // is rejected.
        return s != null && s.contains("audio");
    }

    @Override
    public void saveQuality() {
        savedQuality = selectedQuality;
    }

    @Override
    public AudioQuality getAudioQuality() {
        return selectedQuality;
    }

    @Override
    public AudioQuality[] getAvailableAudioQualities() {
        // Copies the list into a fresh array, so callers cannot change the stored qualities
        // through it.
        return qualities.toArray(new AudioQuality[qualities.size()]);
    }

    @Override
    protected String mapTrackId(String trackId) {
        // no mapping is applied
        return null;
    }

    @Override
    public AudioQuality getPlaybackAudioData() {
        return pendingQuality;
    }

    @Override
    public void start() {
        super.start();
    }

    @Override
    public void setAudioQuality(String newAudioQualityId) {
        selectQualityById(newAudioQualityId);
    }

    @Override
    public void stop() {
        super.stop();
    }

    @Override
    protected AudioQuality toQuality(Format format) {
        // Integer division truncates, so 127999 becomes 127kbps; an unknown bitrate of -1 gives
        // 0kbps.
        String bitRateLabel = ((format.bitrate / 1000) + "kbps");
        // Formats without an id get one from the inherited generateId.
        String qualityId = (format.id == null) ? generateId() : format.id;
        return new AudioQuality(
                qualityId,
                bitRateLabel,
                format.bitrate,
                format.codecs);
    }

    @Override
    protected void updateQualities(TrackGroup trackGroup) {
        super.updateQualities(trackGroup);
        // Runs after the superclass update so the bitrate lookup scans the refreshed list.
        restoreQualityByBitrate();
    }

    @Override
    protected void notifyCurrentQualityChanged(AudioQuality oldQuality, AudioQuality newQuality) {
        // Selected-quality changes emit AudioQualityChangedEvent; the pending and download hooks
        // below emit the playback and download variants.
        getEventEmitter().emit(OnAudioQualityChangedListener.class,
                new AudioQualityChangedEvent(oldQuality, newQuality));
    }

    @Override
    protected void notifyPendingQualityChanged(AudioQuality oldQuality, AudioQuality newQuality) {
        getEventEmitter().emit(OnAudioPlaybackQualityChangedListener.class,
                new AudioPlaybackQualityChangedEvent(oldQuality, newQuality));
    }

    @Override
    protected void notifyQualityChanged(AudioQuality oldQuality, AudioQuality newQuality) {
        getEventEmitter().emit(OnAudioDownloadQualityChangedListener.class,
                new AudioDownloadQualityChangedEvent(oldQuality, newQuality));
    }

    @Override
    protected AudioQuality createLabeledQuality(AudioQuality quality, String label) {
        // Copies id, bitrate and codec, replacing only the label.
        return new AudioQuality(quality.getId(), label, quality.getBitrate(), quality.getCodec());
    }
}
