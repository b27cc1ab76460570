/*
 * Turns the player's video tracks into VideoQuality objects labeled with size and bitrate, using
 * the inherited TrackQualitySelector logic for listing, selecting and change events. Manual
 * selection and track-id mapping depend on a VideoAdaptation that is reloaded from the
 * configuration whenever the configuration changes. While running, the inherited
 * selectionOverrideListener is attached to an AdaptiveTrackSelector, and setViewportSize narrows
 * track choice through the DefaultTrackSelector's viewport parameters.
 */
package com.bitmovin.player.quality.video;

import com.bitmovin.player.api.event.data.VideoDownloadQualityChangedEvent;
import com.bitmovin.player.api.event.data.VideoPlaybackQualityChangedEvent;
import com.bitmovin.player.api.event.data.VideoQualityChangedEvent;
import com.bitmovin.player.api.event.listener.OnVideoDownloadQualityChangedListener;
import com.bitmovin.player.api.event.listener.OnVideoPlaybackQualityChangedListener;
import com.bitmovin.player.api.event.listener.OnVideoQualityChangedListener;
import com.bitmovin.player.config.AdaptationConfiguration;
import com.bitmovin.player.config.adaptation.VideoAdaptation;
import com.bitmovin.player.config.adaptation.data.VideoAdaptationData;
import com.bitmovin.player.config.quality.VideoQuality;
import com.bitmovin.player.playback.ExoPlayerWrapper;
import com.bitmovin.player.trackselection.AdaptiveTrackSelector;
import com.bitmovin.player.exoplayer.trackselection.callback.TrackSelectorCallback;
import com.bitmovin.player.services.ServiceLocator;
import com.bitmovin.player.quality.TrackQualitySelector;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;

public class VideoQualitySelector extends TrackQualitySelector<VideoQuality> implements VideoQualityControl {

    /**
     * Null until a configuration with a video adaptation is seen; it gates selection and performs
     * id mapping.
     */
    private VideoAdaptation adaptation;

    public VideoQualitySelector(ServiceLocator serviceLocator, ExoPlayerWrapper player,
                                DefaultTrackSelector trackSelector, ExoTrackSelection.Factory trackSelectionFactory) {
        super(VideoQualityControl.class, C.TRACK_TYPE_VIDEO, VideoQualityControl.AUTO, serviceLocator, player,
                trackSelector, trackSelectionFactory);
    }

    /**
     * A configuration without adaptation settings leaves the previous adaptation in place rather
     * than clearing it.
     */
    private void loadAdaptation() {
        AdaptationConfiguration adaptationConfiguration = getConfigService().getConfiguration().getAdaptationConfiguration();
        if (adaptationConfiguration != null) {
            adaptation = adaptationConfiguration.getVideoAdaptation();
        }
    }

    @Override
    protected boolean isSelectionEnabled() {
        return (adaptation != null);
    }

    @Override
    protected void onConfigurationChanged() {
        loadAdaptation();
    }

    @Override
    protected boolean isSupportedMimeType(String s) {
        return s != null && s.contains("video");
    }

    @Override
    protected VideoQuality toQuality(Format format) {
        // Built from size and whole kilobits; for example, 1280, 720 and 2500000 give 1280x720,
        // 2500kbps.
        String qualityLabel = format.width + "x" + format.height + ", " + format.bitrate / 1000 + "kbps";
        return new VideoQuality(format.id == null ? generateId() : format.id, qualityLabel, format.bitrate, format.codecs,
                format.frameRate, format.width, format.height);
    }

    @Override
    public VideoQuality[] getAvailableVideoQualities() {
        // Copy of the list, so callers cannot alter the stored qualities.
        return qualities.toArray(new VideoQuality[qualities.size()]);
    }

    @Override
    public VideoQuality getPlaybackVideoData() {
        return pendingQuality;
    }

    @Override
    public VideoQuality getVideoQuality() {
        return selectedQuality;
    }

    @Override
    public void start() {
        // Only an AdaptiveTrackSelector receives the override callback, and it is attached before
        // the base start.
        if (trackSelector instanceof AdaptiveTrackSelector) {
            ((AdaptiveTrackSelector) trackSelector).setTrackSelectorCallback(selectionOverrideListener);
        }
        super.start();
    }

    @Override
    public void setVideoQuality(String newVideoQualityId) {
        selectQualityById(newVideoQualityId);
    }

    @Override
    public void stop() {
        // Detaches the callback before the base stop so the selector no longer calls into this
        // instance through it.
        if (trackSelector instanceof AdaptiveTrackSelector) {
            ((AdaptiveTrackSelector) trackSelector).setTrackSelectorCallback((TrackSelectorCallback) null);
        }
        super.stop();
    }

    @Override
    protected void notifyCurrentQualityChanged(VideoQuality oldQuality, VideoQuality newQuality) {
        // Selection changes emit VideoQualityChangedEvent, while the pending and download hooks at
        // the end emit the playback and download variants.
        getEventEmitter().emit(OnVideoQualityChangedListener.class, new VideoQualityChangedEvent(oldQuality, newQuality));
    }

    @Override
    protected String mapTrackId(String trackId) {
        // Dereferences adaptation without a check, so it needs a non-null adaptation, meaning
        // isSelectionEnabled is true; the adaptation returns the id to use.
        return adaptation.onVideoAdaptation(new VideoAdaptationData(trackId));
    }

    public void setViewportSize(int width, int height) {
        applyViewportSize(width, height);
    }

    /**
     * Starts from the current parameters so other constraints are kept; true lets the viewport be
     * treated as rotatable, so width and height may be swapped when matching content orientation.
     */
    private void applyViewportSize(int width, int height) {
        DefaultTrackSelector.ParametersBuilder builder =
                trackSelector
                        .buildUponParameters()
                        .setViewportSize(width, height, true);

        trackSelector.setParameters(builder);
    }

    @Override
    protected VideoQuality createLabeledQuality(VideoQuality quality, String label) {
        // Copies every field but the label.
        return new VideoQuality(quality.getId(), label, quality.getBitrate(), quality.getCodec(),
                quality.getFrameRate(), quality.getWidth(), quality.getHeight());
    }

    @Override
    protected void notifyPendingQualityChanged(VideoQuality oldQuality, VideoQuality newQuality) {
        getEventEmitter().emit(OnVideoPlaybackQualityChangedListener.class,
                new VideoPlaybackQualityChangedEvent(oldQuality, newQuality));
    }

    @Override
    protected void notifyQualityChanged(VideoQuality oldQuality, VideoQuality newQuality) {
        getEventEmitter().emit(OnVideoDownloadQualityChangedListener.class,
                new VideoDownloadQualityChangedEvent(oldQuality, newQuality));
    }
}
