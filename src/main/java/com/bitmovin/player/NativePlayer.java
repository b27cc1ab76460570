/*
 * Builds one ExoPlayer-based playback stack and the feature modules around it, then forwards each
 * player call to the module that handles it. The constructor creates the adaptation settings,
 * track selector, load control, wrapper and media source factory. It registers every module both
 * in a local list and with the shared service locator. Each call looks its module up in the
 * locator at call time, so a module removed there is seen at once. The sourceLoaded flag makes
 * unload act only while a source is in.
 */
package com.bitmovin.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.ViewGroup;

import com.bitmovin.player.ads.AdsPlayer;
import com.bitmovin.player.ads.BitmovinAdsPlayer;
import com.bitmovin.player.api.BufferApi;
import com.bitmovin.player.api.event.data.ErrorEvent;
import com.bitmovin.player.api.event.data.SourceLoadedEvent;
import com.bitmovin.player.api.event.data.SourceUnloadedEvent;
import com.bitmovin.player.api.event.listener.OnSourceLoadedListener;
import com.bitmovin.player.api.event.listener.OnSourceUnloadedListener;
import com.bitmovin.player.audio.AudioTrackApi;
import com.bitmovin.player.audio.LocalAudioTrackManager;
import com.bitmovin.player.buffer.BufferController;
import com.bitmovin.player.buffer.BufferController2;
import com.bitmovin.player.castplayer.CastPlaybackApi;
import com.bitmovin.player.castplayer.PlaybackController;
import com.bitmovin.player.config.PlayerConfiguration;
import com.bitmovin.player.config.Thumbnail;
import com.bitmovin.player.config.advertising.AdItem;
import com.bitmovin.player.config.live.LowLatencySynchronizationConfiguration;
import com.bitmovin.player.config.media.SourceConfiguration;
import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.config.quality.AudioQuality;
import com.bitmovin.player.config.quality.VideoQuality;
import com.bitmovin.player.config.track.AudioTrack;
import com.bitmovin.player.config.track.SubtitleTrack;
import com.bitmovin.player.config.track.SubtitleTrackController;
import com.bitmovin.player.config.vr.Vector3;
import com.bitmovin.player.config.vr.ViewingDirection;
import com.bitmovin.player.datasource.MediaSourceFactory;
import com.bitmovin.player.datasource2.AdaptationSettings;
import com.bitmovin.player.errors.DeficiencyService;
import com.bitmovin.player.events.EventEmitter;
import com.bitmovin.player.exoplayer.BufferLoadControl;
import com.bitmovin.player.lowlatency.LowLatencyController;
import com.bitmovin.player.lowlatency.LowLatencySynchronizer;
import com.bitmovin.player.m.impression.ImpressionComponent;
import com.bitmovin.player.m.impression.ImpressionTracker;
import com.bitmovin.player.m.licensing.LicenseManager;
import com.bitmovin.player.m.licensing.LicenseProvider;
import com.bitmovin.player.playback.ExoPlayerWrapper;
import com.bitmovin.player.playback.PlayerFactory;
import com.bitmovin.player.quality.audio.AudioQualityControl;
import com.bitmovin.player.quality.audio.AudioQualitySelector;
import com.bitmovin.player.quality.video.VideoQualityControl;
import com.bitmovin.player.quality.video.VideoQualitySelector;
import com.bitmovin.player.scte.ScteMetadataController;
import com.bitmovin.player.services.PlayerModule;
import com.bitmovin.player.services.ServiceLocator;
import com.bitmovin.player.services.vr.DefaultVrService;
import com.bitmovin.player.services.vr.VrService;
import com.bitmovin.player.subtitle.DefaultSubtitleController;
import com.bitmovin.player.subtitle.SubtitleController;
import com.bitmovin.player.thumbnails.ThumbnailController;
import com.bitmovin.player.thumbnails.ThumbnailProvider;
import com.bitmovin.player.timesync.LiveSyncManager;
import com.bitmovin.player.trackselection.AdaptiveTrackSelector;
import com.bitmovin.player.trackselection.TrackSelectionFactoryProvider;
import com.bitmovin.player.vr.VrRenderer;
import com.bitmovin.player.vr.orientation.OrientationProvider;
import com.google.android.exoplayer2.source.CompositeSequenceableLoaderFactory;
import com.google.android.exoplayer2.source.DefaultCompositeSequenceableLoaderFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;

import java.util.ArrayList;
import java.util.List;

/**
 * The player on this device: it builds the ExoPlayer wrapper, its load control and the media
 * source factory, registers the services of its namespace, and hands each call of the public
 * player to the service that does the work. A service that is not registered makes its calls
 * return nothing.
 */
class NativePlayer {
    private final Context context;
    private final ServiceLocator serviceLocator;
    private final AdaptationSettings adaptationSettings;
    private final ExoPlayerWrapper exoPlayer;
    private final AdaptiveTrackSelector trackSelector;
    private final MediaSourceFactory mediaSourceFactory;
    /**
     * One loader factory is shared by every media source this player creates and by the wrapper's
     * position provider.
     */
    private final CompositeSequenceableLoaderFactory compositeLoaderFactory = new DefaultCompositeSequenceableLoaderFactory();
    /**
     * Kept so that destroy unregisters exactly the modules this player registered, and no others.
     */
    private final List<PlayerModule> services = new ArrayList<>();
    /**
     * True from a successful media source creation until the next unload.
     */
    private boolean sourceLoaded = false;

    NativePlayer(Context context, ServiceLocator serviceLocator, boolean autoScaleViewOnSizeChange) {
        this.context = context;
        this.serviceLocator = serviceLocator;
        this.adaptationSettings = new AdaptationSettings(context);
        // The same adaptive factory goes to the track selector and to the audio-track and quality
        // modules, so all of them build selections the same way.
        ExoTrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory();
        this.trackSelector = TrackSelectionFactoryProvider.createTrackSelectionProvider(trackSelectionFactory);
        // The load control is shared by the wrapper and the buffer module registered below, which
        // is given it to work with.
        BufferLoadControl loadControl = new BufferLoadControl();
        this.exoPlayer = PlayerFactory.create(context, trackSelector, loadControl, adaptationSettings);
        this.mediaSourceFactory = new MediaSourceFactory(context, serviceLocator);
        exoPlayer.setPositionProvider(compositeLoaderFactory);

        // Registration order is also the order in which destroy unregisters the modules.
        register(new PlaybackController(serviceLocator, exoPlayer));
        register(new LowLatencySynchronizer(serviceLocator, exoPlayer));
        register(new LiveSyncManager(serviceLocator));
        register(new ScteMetadataController(serviceLocator, exoPlayer, new Handler(Looper.getMainLooper())));
        register(new BufferController2(serviceLocator, exoPlayer, loadControl));
        register(new LocalAudioTrackManager(serviceLocator, exoPlayer, trackSelector, trackSelectionFactory));
        register(new VideoQualitySelector(serviceLocator, exoPlayer, trackSelector, trackSelectionFactory));
        register(new AudioQualitySelector(serviceLocator, exoPlayer, trackSelector, trackSelectionFactory));
        register(new DefaultSubtitleController(serviceLocator, exoPlayer, trackSelector));
        register(new ThumbnailController(context, serviceLocator));
        register(new BitmovinAdsPlayer(serviceLocator, context));
        register(new LicenseManager(serviceLocator));
        // Impression records persist across launches in a private shared-preferences file named
        // player_impressions.
        register(new ImpressionTracker(context.getSharedPreferences("player_impressions", Context.MODE_PRIVATE), serviceLocator));
        register(new DefaultVrService(context, serviceLocator));
    }

    private void register(PlayerModule service) {
        services.add(service);
        // Also registered with the locator, so other modules and the forwarding methods below can
        // find it by type.
        serviceLocator.register(service);
    }

    /**
     * The lookup runs anew on every call; nothing is cached in this class.
     */
    private <T extends PlayerModule> T service(Class<T> type) {
        return serviceLocator.getService(type);
    }

    /**
     * playback(), time() and vr() are used without a null check, so these modules must be
     * registered whenever their calls are made.
     */
    private CastPlaybackApi playback() {
        return service(CastPlaybackApi.class);
    }

    private LowLatencyController time() {
        return service(LowLatencyController.class);
    }

    private VrService vr() {
        return service(VrService.class);
    }

    private EventEmitter events() {
        return service(EventEmitter.class);
    }

    /**
     * Takes a new configuration and loads its source, if it has one.
     */
    void setup(PlayerConfiguration configuration) throws PlayerException {
        // A configuration with no source, or whose source has no first item, changes nothing and
        // keeps any source already loaded.
        SourceConfiguration sourceConfiguration = configuration.getSourceConfiguration();
        if (sourceConfiguration != null && sourceConfiguration.getFirstSourceItem() != null) {
            load(sourceConfiguration);
        }
    }

    /**
     * Replaces the current source with the first item of the given configuration.
     */
    void load(SourceConfiguration sourceConfiguration) throws PlayerException {
        // The old source is unloaded first; if creating the new one then fails, the player is left
        // without a source.
        unload();
        SourceItem sourceItem = sourceConfiguration.getFirstSourceItem();
        MediaSource mediaSource;
        try {
            // Any exception from the factory becomes a PlayerException with error 1020 and the
            // original exception as cause, and sourceLoaded stays false.
            mediaSource = mediaSourceFactory.createMediaSource2(sourceItem, adaptationSettings, compositeLoaderFactory);
        } catch (Exception e) {
            DeficiencyService deficiencyService = service(DeficiencyService.class);
            // The deficiency service is used without a check, so it must be registered for this
            // error path.
            throw new PlayerException(new ErrorEvent(1020, deficiencyService.getErrorMessage(1020), e));
        }
        // Set before the loaded event is emitted, so a listener that calls unload from that event
        // does take effect.
        sourceLoaded = true;
        // The bitrate cap held in the configuration is applied again for every new source.
        applyMaxSelectableVideoBitrate();
        // the services take the source (the buffer lets loading start) before ExoPlayer prepares
        // it: ExoPlayer fails a prepared source that buffers while its load control refuses to load
        events().emit(OnSourceLoadedListener.class, new SourceLoadedEvent(sourceItem));
        exoPlayer.setMediaSource(mediaSource);
    }

    void preload() {
        // Without a buffer module, preload does nothing.
        BufferController buffer = service(BufferController.class);
        if (buffer != null) {
            buffer.preload();
        }
    }

    void unload() {
        // Unloading twice, or before any load, neither stops the player again nor emits a second
        // unloaded event.
        if (!sourceLoaded) {
            return;
        }
        sourceLoaded = false;
        // Stopped before the event is sent, so listeners of the unloaded event see a player that
        // has stopped.
        exoPlayer.stop();
        events().emit(OnSourceUnloadedListener.class, new SourceUnloadedEvent());
    }

    void destroy() {
        // Unloads first so the modules, still registered at this point, hear the unloaded event.
        unload();
        for (PlayerModule service : services) {
            // Removed by each module's type, which drops whatever the locator holds under that
            // type.
            serviceLocator.unregister(service.getType());
        }
        services.clear();
        // The wrapper is destroyed last, once every module is out of the locator.
        exoPlayer.destroy();
    }

    /**
     * Called when the host comes back to the foreground: playback stays as it was left.
     */
    void resume() {
    }

    /**
     * The calls from here through getDroppedVideoFrames all go to the module registered as
     * CastPlaybackApi.
     */
    void play() {
        playback().play();
    }

    void pause() {
        playback().pause();
    }

    void seek(double time) {
        playback().seek(time);
    }

    void timeShift(double offset) {
        playback().timeShift(offset);
    }

    void mute() {
        playback().mute();
    }

    void unmute() {
        playback().unmute();
    }

    void setVolume(int volume) {
        playback().setVolume(volume);
    }

    int getVolume() {
        return playback().getVolume();
    }

    boolean isMuted() {
        return playback().isMuted();
    }

    boolean isPaused() {
        return playback().isPaused();
    }

    boolean isPlaying() {
        return playback().isPlaying();
    }

    boolean isStalled() {
        return playback().isStalled();
    }

    boolean isLive() {
        return playback().isLive();
    }

    float getPlaybackSpeed() {
        return playback().getPlaybackSpeed();
    }

    void setPlaybackSpeed(float speed) {
        playback().setPlaybackSpeed(speed);
    }

    int getDroppedVideoFrames() {
        return playback().getDroppedFrames();
    }

    /**
     * Time and latency queries go to the LowLatencyController module, not straight to the wrapper.
     */
    double getCurrentTime() {
        return time().getCurrentTime();
    }

    double getDuration() {
        return time().getDuration();
    }

    double getTimeShift() {
        return time().getTimeShift();
    }

    double getMaxTimeShift() {
        return time().getMaxTimeShift();
    }

    double getLatency() {
        return time().getLatency();
    }

    double getTargetLatency() {
        return time().getTargetLatency();
    }

    void setTargetLatency(double targetLatency) {
        time().setTargetLatency(targetLatency);
    }

    /**
     * The catch-up and fallback synchronization configurations are read and replaced through the
     * same module.
     */
    LowLatencySynchronizationConfiguration getCatchupConfiguration() {
        return time().getCatchupConfiguration();
    }

    void setCatchupConfiguration(LowLatencySynchronizationConfiguration configuration) {
        time().setCatchupConfiguration(configuration);
    }

    LowLatencySynchronizationConfiguration getFallbackConfiguration() {
        return time().getFallbackConfiguration();
    }

    void setFallbackConfiguration(LowLatencySynchronizationConfiguration configuration) {
        time().setFallbackConfiguration(configuration);
    }

    /**
     * Surfaces go straight to the wrapper, with no module in between.
     */
    void setSurface(Surface surface) {
        exoPlayer.setSurface(surface);
    }

    void setSurface(SurfaceHolder surfaceHolder) {
        exoPlayer.setSurfaceHolder(surfaceHolder);
    }

    /**
     * Returns the module registered as BufferController with no fallback, unlike the length
     * getters below, which give 0.
     */
    BufferApi getBuffer() {
        return service(BufferController.class);
    }

    double getAudioBufferLength() {
        BufferController buffer = service(BufferController.class);
        // Gives 0 when no buffer module is registered.
        return buffer != null ? buffer.getAudioBufferLength() : 0;
    }

    double getVideoBufferLength() {
        BufferController buffer = service(BufferController.class);
        return buffer != null ? buffer.getVideoBufferLength() : 0;
    }

    AudioTrack getAudio() {
        AudioTrackApi audio = service(AudioTrackApi.class);
        // Module-backed getters fall back to null for single values and to an empty array for
        // lists, so callers can loop over the result without a check.
        return audio != null ? audio.getAudio() : null;
    }

    AudioTrack[] getAvailableAudio() {
        AudioTrackApi audio = service(AudioTrackApi.class);
        return audio != null ? audio.getAvailableAudio() : new AudioTrack[0];
    }

    void setAudio(String trackId) {
        AudioTrackApi audio = service(AudioTrackApi.class);
        if (audio != null) {
            audio.setAudio(trackId);
        }
    }

    AudioQuality getAudioQuality() {
        AudioQualityControl quality = service(AudioQualityControl.class);
        return quality != null ? quality.getAudioQuality() : null;
    }

    AudioQuality[] getAvailableAudioQualities() {
        AudioQualityControl quality = service(AudioQualityControl.class);
        return quality != null ? quality.getAvailableAudioQualities() : new AudioQuality[0];
    }

    AudioQuality getPlaybackAudioData() {
        AudioQualityControl quality = service(AudioQualityControl.class);
        return quality != null ? quality.getPlaybackAudioData() : null;
    }

    void setAudioQuality(String qualityId) {
        AudioQualityControl quality = service(AudioQualityControl.class);
        if (quality != null) {
            quality.setAudioQuality(qualityId);
        }
    }

    VideoQuality getVideoQuality() {
        VideoQualityControl quality = service(VideoQualityControl.class);
        return quality != null ? quality.getVideoQuality() : null;
    }

    VideoQuality[] getAvailableVideoQualities() {
        VideoQualityControl quality = service(VideoQualityControl.class);
        return quality != null ? quality.getAvailableVideoQualities() : new VideoQuality[0];
    }

    VideoQuality getPlaybackVideoData() {
        VideoQualityControl quality = service(VideoQualityControl.class);
        return quality != null ? quality.getPlaybackVideoData() : null;
    }

    void setVideoQuality(String qualityId) {
        VideoQualityControl quality = service(VideoQualityControl.class);
        if (quality != null) {
            quality.setVideoQuality(qualityId);
        }
    }

    /**
     * The adaptation picks no video quality above this bitrate (bits per second).
     */
    void setMaxSelectableVideoBitrate(int maxSelectableVideoBitrate) {
        // The cap is stored in the held configuration first, so that every later load applies it
        // again through applyMaxSelectableVideoBitrate.
        service(com.bitmovin.player.setup.PlayerConfigHolder.class).getPlayerConfiguration()
                .getAdaptationConfiguration().setMaxSelectableVideoBitrate(maxSelectableVideoBitrate);
        applyMaxSelectableVideoBitrate();
    }

    /** Hands the settings' cap on to the track selection. */
    private void applyMaxSelectableVideoBitrate() {
        // The cap comes from the config holder, not from the setter's argument, so both callers
        // apply the same value.
        int maxBitrate = service(com.bitmovin.player.setup.PlayerConfigHolder.class).getMaxBitrate();
        // Builds on the selector's current parameters, so only the maximum video bitrate changes.
        trackSelector.setParameters(trackSelector.buildUponParameters().setMaxVideoBitrate(maxBitrate));
    }

    SubtitleTrackController addSubtitle(SubtitleTrack subtitleTrack) {
        SubtitleController subtitles = service(SubtitleController.class);
        if (subtitles == null) {
            // Gives null when there is no subtitle module; otherwise the track's own controller is
            // returned once the track is added.
            return null;
        }
        subtitles.addSubtitle(subtitleTrack);
        return subtitleTrack.getController();
    }

    void removeSubtitle(String trackId) {
        SubtitleController subtitles = service(SubtitleController.class);
        if (subtitles != null) {
            subtitles.removeSubtitle(trackId);
        }
    }

    void setSubtitle(String trackId) {
        SubtitleController subtitles = service(SubtitleController.class);
        if (subtitles != null) {
            subtitles.setSubtitle(trackId);
        }
    }

    SubtitleTrack getSubtitle() {
        SubtitleController subtitles = service(SubtitleController.class);
        return subtitles != null ? subtitles.getSubtitle() : null;
    }

    SubtitleTrack[] getAvailableSubtitles() {
        SubtitleController subtitles = service(SubtitleController.class);
        return subtitles != null ? subtitles.getAvailableSubtitles() : new SubtitleTrack[0];
    }

    Thumbnail getThumbnail(double time) {
        ThumbnailProvider thumbnails = service(ThumbnailProvider.class);
        return thumbnails != null ? thumbnails.getThumbnail(time) : null;
    }

    boolean isAd() {
        AdsPlayer ads = service(AdsPlayer.class);
        // False when no ads module is registered.
        return ads != null && ads.isAd();
    }

    void scheduleAd(AdItem adItem) {
        AdsPlayer ads = service(AdsPlayer.class);
        if (ads != null) {
            ads.scheduleAd(adItem);
        }
    }

    void skipAd() {
        AdsPlayer ads = service(AdsPlayer.class);
        if (ads != null) {
            ads.skipAd();
        }
    }

    void setAdViewGroup(ViewGroup viewGroup) {
        AdsPlayer ads = service(AdsPlayer.class);
        if (ads != null) {
            ads.setAdViewGroup(viewGroup);
        }
    }

    /**
     * The VR calls down to setTouchOrientationProvider need the VR module to be registered.
     */
    void enableGyroscope() {
        vr().enableGyroscope();
    }

    void disableGyroscope() {
        vr().disableGyroscope();
    }

    boolean isGyroscopeEnabled() {
        return vr().isGyroscopeEnabled();
    }

    void enableTouchControl() {
        vr().enableTouchControl();
    }

    void disableTouchControl() {
        vr().disableTouchControl();
    }

    boolean isTouchControlEnabled() {
        return vr().isTouchControlEnabled();
    }

    boolean isStereo() {
        return vr().isStereo();
    }

    void setStereo(boolean stereo) {
        vr().setStereo(stereo);
    }

    ViewingDirection getViewingDirection() {
        return vr().getViewingDirection();
    }

    void setViewingDirection(ViewingDirection viewingDirection) {
        vr().setViewingDirection(viewingDirection);
    }

    void moveViewingDirection(Vector3 translation) {
        vr().moveViewingDirection(translation);
    }

    double getViewingDirectionChangeEventInterval() {
        return vr().getViewingDirectionChangeEventInterval();
    }

    void setViewingDirectionChangeEventInterval(double interval) {
        vr().setViewingDirectionChangeEventInterval(interval);
    }

    double getViewingDirectionChangeThreshold() {
        return vr().getViewingDirectionChangeThreshold();
    }

    void setViewingDirectionChangeThreshold(double threshold) {
        vr().setViewingDirectionChangeThreshold(threshold);
    }

    OrientationProvider getGyroscopicOrientationProvider() {
        return vr().getGyroscopicOrientationProvider();
    }

    void setGyroscopicOrientationProvider(OrientationProvider orientationProvider) {
        vr().setGyroscopicOrientationProvider(orientationProvider);
    }

    OrientationProvider getTouchOrientationProvider() {
        return vr().getTouchOrientationProvider();
    }

    void setTouchOrientationProvider(OrientationProvider orientationProvider) {
        vr().setTouchOrientationProvider(orientationProvider);
    }

    /**
     * Nothing to hand on: the renderer reads the viewing direction and stereo from the player.
     */
    void setVrRenderer(VrRenderer vrRenderer) {
    }
}
