/*
 * Presents the PlayerAPI and RemoteControlAPI over a Google Cast session by forwarding each call
 * to cast-side modules kept in a shared ServiceLocator. The constructor registers those modules,
 * hooks the Cast session manager and the remote-control module, then runs setup, which loads the
 * configured source on the receiver if a session is already connected. Most getters and commands
 * look the module up on every call and fall back to a default (null, zero, false or an empty
 * array) when the lookup yields null. Media loads go through loadMediaOnCast, which tracks one
 * in-flight load and skips duplicate loads of the same content. destroy must be the last call: it
 * detaches listeners and then unregisters the modules.
 */
package com.bitmovin.player.casting;

import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.ViewGroup;

import com.bitmovin.player.api.BufferApi;
import com.bitmovin.player.api.PlayerAPI;
import com.bitmovin.player.api.RemoteControlAPI;
import com.bitmovin.player.api.event.data.CastStartEvent;
import com.bitmovin.player.api.event.data.CastStartedEvent;
import com.bitmovin.player.api.event.data.CastStoppedEvent;
import com.bitmovin.player.api.event.data.CastWaitingForDeviceEvent;
import com.bitmovin.player.api.event.data.SourceLoadedEvent;
import com.bitmovin.player.api.event.listener.OnCastStartListener;
import com.bitmovin.player.api.event.listener.OnCastStartedListener;
import com.bitmovin.player.api.event.listener.OnCastStoppedListener;
import com.bitmovin.player.api.event.listener.OnCastWaitingForDeviceListener;
import com.bitmovin.player.api.event.listener.OnSourceLoadedListener;
import com.bitmovin.player.cast.BitmovinCastManager;
import com.bitmovin.player.cast.CastSourceItemMapper;
import com.bitmovin.player.cast.data.messages.CastMappings;
import com.bitmovin.player.config.PlayerConfiguration;
import com.bitmovin.player.config.Thumbnail;
import com.bitmovin.player.config.advertising.AdItem;
import com.bitmovin.player.config.live.LowLatencySynchronizationConfiguration;
import com.bitmovin.player.config.media.SourceConfiguration;
import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.config.media.TimelineReferencePoint;
import com.bitmovin.player.config.quality.AudioQuality;
import com.bitmovin.player.config.quality.VideoQuality;
import com.bitmovin.player.config.track.AudioTrack;
import com.bitmovin.player.config.track.SubtitleTrack;
import com.bitmovin.player.config.track.SubtitleTrackController;
import com.bitmovin.player.config.vr.Vector3;
import com.bitmovin.player.config.vr.ViewingDirection;
import com.bitmovin.player.PlayerBuffer;
import com.bitmovin.player.services.ServiceLocator;
import com.bitmovin.player.audio.AudioTrackApi;
import com.bitmovin.player.audio.CastAudioTrackManager;
import com.bitmovin.player.buffer.BufferController;
import com.bitmovin.player.buffer.CastBufferController;
import com.bitmovin.player.setup.PlayerConfigHolder;
import com.bitmovin.player.events.EventEmitter;
import com.bitmovin.player.castplayer.CastPlaybackApi;
import com.bitmovin.player.castplayer.CastPlayerImpl;
import com.bitmovin.player.quality.audio.AudioQualityControl;
import com.bitmovin.player.quality.audio.RemoteAudioQualitySelector;
import com.bitmovin.player.quality.video.RemoteVideoQualitySelector;
import com.bitmovin.player.quality.video.VideoQualityControl;
import com.bitmovin.player.cast2.CastRemoteControl;
import com.bitmovin.player.cast2.CastRemoteControlImpl;
import com.bitmovin.player.subtitle.SubtitleController2;
import com.bitmovin.player.subtitle.SubtitleController;
import com.bitmovin.player.thumbnails.ThumbnailProvider;
import com.bitmovin.player.lowlatency.CastTimeline;
import com.bitmovin.player.lowlatency.LowLatencyController;
import com.bitmovin.player.util.helpers.PlayerUtils;
import com.bitmovin.player.vr.VrRenderer;
import com.bitmovin.player.vr.orientation.OrientationProvider;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadOptions;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CastPlayer implements PlayerAPI, RemoteControlAPI {
    private static Logger logger = LoggerFactory.getLogger(CastPlayer.class);

    private CastContext castContext;
    private ServiceLocator moduleRegistry;

    private final BufferApi buffer;

    /**
     * Content id of the load held in pendingMediaLoad; it is set together with that field and
     * cleared together with it, so it is non-null only while a load is in flight.
     */
    private String loadedContentId = null;
    /**
     * In-flight receiver load, used to skip a second request for the same content and to cancel a
     * request for different content; reset by the result callback once a non-cancelled result
     * arrives.
     */
    private PendingResult<RemoteMediaClient.MediaChannelResult> pendingMediaLoad = null;

    /**
     * Subtitle tracks of the most recent source item seen by loadMediaOnCast; reloadSubtitles
     * re-sends them to the receiver after each source-loaded event.
     */
    private List<SubtitleTrack> subtitleTracks = new ArrayList<>();

    /**
     * Fires when the receiver reports a loaded source, so side-loaded subtitles are pushed again
     * for the new media.
     */
    private OnSourceLoadedListener sourceLoadedListener = new OnSourceLoadedListener() {
        @Override
        public void onSourceLoaded(SourceLoadedEvent event) {
            reloadSubtitles();
        }
    };

    /**
     * Only the starting, started and ended callbacks have an effect: they emit waiting-for-device,
     * cast-started (through onCastSessionStarted) and cast-stopped events. Resume, suspend and
     * failure callbacks are ignored.
     */
    private SessionManagerListener<CastSession> sessionListener = new SessionManagerListener<CastSession>() {
        @Override
        public void onSessionStarting(CastSession session) {
            // The device can be absent, in which case the event carries a null friendly name
            // instead of throwing.
            String friendlyName = session.getCastDevice() != null ? session.getCastDevice().getFriendlyName() : null;
            eventEmitter().emit(OnCastWaitingForDeviceListener.class, new CastWaitingForDeviceEvent(friendlyName, 0.0));
        }

        @Override
        public void onSessionStarted(CastSession session, String s) {
            onCastSessionStarted(session);
        }

        @Override
        public void onSessionStartFailed(CastSession session, int i) {

        }

        @Override
        public void onSessionEnding(CastSession session) {

        }

        @Override
        public void onSessionEnded(CastSession session, int i) {
            eventEmitter().emit(OnCastStoppedListener.class, new CastStoppedEvent());
        }

        @Override
        public void onSessionResumed(CastSession session, boolean b) {

        }

        @Override
        public void onSessionResumeFailed(CastSession session, int i) {

        }

        @Override
        public void onSessionSuspended(CastSession session, int i) {

        }

        @Override
        public void onSessionResuming(CastSession session, String s) {

        }
    };

    /**
     * Module accessors query the registry on every call instead of caching, so they see modules
     * registered in the constructor and reflect their removal by releaseModules.
     */
    private AudioTrackApi audioModule() {
        return moduleRegistry.getService(AudioTrackApi.class);
    }

    private BufferController bufferModule() {
        return moduleRegistry.getService(BufferController.class);
    }

    private SubtitleController subtitleModule() {
        return moduleRegistry.getService(SubtitleController.class);
    }

    private CastRemoteControl playerModule() {
        return moduleRegistry.getService(CastRemoteControl.class);
    }

    private PlayerConfigHolder sourceConfigModule() {
        return moduleRegistry.getService(PlayerConfigHolder.class);
    }

    // Tells the receiver which events it should forward back to this sender.
    private JSONObject createCastCustomData() {
        JSONObject customData = new JSONObject();
        JSONArray forwardedEvents = new JSONArray();

        // One array entry per key of CastMappings.eventMappings, in the key set's iteration order.
        Set<String> supportedEvents = CastMappings.eventMappings.keySet();
        for (String supportedEvent : supportedEvents) {
            forwardedEvents.put(supportedEvent);
        }

        try {
            customData.put("eventForwarding", forwardedEvents);
        }
        catch (JSONException ex) {
            logger.debug("could not create custom data for cast playback");
            return null;
        }

        return customData;
    }

    private EventEmitter eventEmitter() {
        return moduleRegistry.getService(EventEmitter.class);
    }

    private CastPlaybackApi playbackModule() {
        return moduleRegistry.getService(CastPlaybackApi.class);
    }

    private ThumbnailProvider thumbnailModule() {
        return moduleRegistry.getService(ThumbnailProvider.class);
    }

    private LowLatencyController latencyModule() {
        return moduleRegistry.getService(LowLatencyController.class);
    }

    private VideoQualityControl videoQualityModule() {
        return moduleRegistry.getService(VideoQualityControl.class);
    }

    /**
     * Bound to the main looper so the cast dialog in castStop and castVideo runs on the UI thread
     * whichever thread calls them.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Order matters: modules must be registered before attachListeners, which fetches the
     * CastRemoteControl module, and setup runs last. The registry must already supply a
     * PlayerConfigHolder, since this class never registers one and getConfig uses it without a
     * null check.
     */
    public CastPlayer(CastContext castContext, ServiceLocator moduleRegistry) {
        this.moduleRegistry = moduleRegistry;
        this.castContext = castContext;

        // Built once from the same registry; getBuffer always returns this instance.
        buffer = new PlayerBuffer(moduleRegistry);

        registerModules();
        attachListeners();

        setup(getConfig());
    }

    /**
     * Mirror of attachListeners. It fetches the CastRemoteControl module, so it has to run before
     * releaseModules unregisters that module.
     */
    private void detachListeners() {
        playerModule().removeEventListener(sourceLoadedListener);
        castContext.getSessionManager().removeSessionManagerListener(sessionListener, CastSession.class);
    }

    /**
     * Sends the receiver configuration through the remote-control module; does nothing when that
     * module is missing. Called each time a connected session starts.
     */
    private void clearPlayerSource() {
        CastRemoteControl playerModule = playerModule();
        if (playerModule == null) {
            return;
        }

        playerModule.sendReceiverConfig();
    }

    /**
     * Issues one addSubtitle remote call per stored track, e.g. two calls for a source with two
     * side-loaded subtitles; with an empty list nothing is sent.
     */
    private void reloadSubtitles() {
        CastRemoteControl playerModule = playerModule();
        if (playerModule == null) {
            return;
        }

        for (SubtitleTrack subtitleTrack : subtitleTracks) {
            playerModule.callMethod("addSubtitle", subtitleTrack);
        }
    }

    private void attachListeners() {
        castContext.getSessionManager().addSessionManagerListener(sessionListener, CastSession.class);
        playerModule().addEventListener(sourceLoadedListener);
    }

    /**
     * Eight modules are created, each over the same registry and, for the first two, the Cast
     * context. They are registered as instances and later fetched and unregistered by interface
     * type.
     */
    private void registerModules() {
        CastRemoteControlImpl playerModule = new CastRemoteControlImpl(moduleRegistry, castContext);
        moduleRegistry.register(playerModule);

        CastPlayerImpl castPlaybackModule = new CastPlayerImpl(moduleRegistry, castContext);
        moduleRegistry.register(castPlaybackModule);

        CastTimeline castTimeline = new CastTimeline(moduleRegistry);
        moduleRegistry.register(castTimeline);

        SubtitleController2 subtitleController = new SubtitleController2(moduleRegistry);
        moduleRegistry.register(subtitleController);

        CastAudioTrackManager audioTrackModule = new CastAudioTrackManager(moduleRegistry);
        moduleRegistry.register(audioTrackModule);

        RemoteVideoQualitySelector videoQualityModule = new RemoteVideoQualitySelector(moduleRegistry);
        moduleRegistry.register(videoQualityModule);

        RemoteAudioQualitySelector audioQualityModule = new RemoteAudioQualitySelector(moduleRegistry);
        moduleRegistry.register(audioQualityModule);

        CastBufferController bufferController = new CastBufferController(moduleRegistry);
        moduleRegistry.register(bufferController);
    }

    /**
     * Exits silently when there is no connected session, no config holder or no source
     * configuration. Autoplay comes from the playback configuration, the rate from the current
     * playback speed (0.0f if the playback module is missing), and the start offset and its
     * timeline reference from the source configuration.
     */
    private void applyCastSource() {
        CastContext ctx = castContext;
        CastSession session = ctx.getSessionManager().getCurrentCastSession();

        if (!PlayerUtils.isCastConnected(session)) {
            return;
        }

        PlayerConfigHolder configHolder = sourceConfigModule();
        if (configHolder == null) {
            return;
        }

        SourceConfiguration source = configHolder.getSourceConfiguration();
        if (source == null) {
            return;
        }

        PlayerConfiguration playerConfig = configHolder.getConfiguration();
        boolean autoplay = playerConfig.getPlaybackConfiguration().isAutoplayEnabled();

        loadMediaOnCast(session, autoplay, getPlaybackSpeed(), source.getStartOffset(), source.getStartOffsetTimelineReference());
    }

    @Override
    public SubtitleTrackController addSubtitle(SubtitleTrack track) {
        SubtitleController module = subtitleModule();
        if (module == null) {
            return null;
        }

        module.addSubtitle(track);
        return track.getController();
    }

    @Override
    public void castStop() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                BitmovinCastManager.getInstance().showDialog();
            }
        });
    }

    @Override
    public void castVideo() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                boolean wasConnected = BitmovinCastManager.getInstance().showDialog();
                if (wasConnected) {
                    eventEmitter().emit(OnCastStartListener.class, new CastStartEvent());
                }
            }
        });
    }

    @Override
    public void destroy() {
        detachListeners();
        releaseModules();
    }

    @Override
    public AudioTrack getAudio() {
        AudioTrackApi module = audioModule();
        if (module == null) {
            return null;
        }

        return module.getAudio();
    }

    @Override
    public double getAudioBufferLength() {
        BufferController module = bufferModule();
        if (module == null) {
            return 0.0;
        }

        return module.getAudioBufferLength();
    }

    @Override
    public AudioQuality getAudioQuality() {
        AudioQualityControl module = audioQualityModule();
        if (module == null) {
            return null;
        }

        return module.getAudioQuality();
    }

    @Override
    public AudioTrack[] getAvailableAudio() {
        AudioTrackApi module = audioModule();
        if (module == null) {
            return new AudioTrack[0];
        }

        return module.getAvailableAudio();
    }

    @Override
    public AudioQuality[] getAvailableAudioQualities() {
        AudioQualityControl module = audioQualityModule();
        if (module == null) {
            return new AudioQuality[0];
        }

        return module.getAvailableAudioQualities();
    }

    @Override
    public SubtitleTrack[] getAvailableSubtitles() {
        SubtitleController module = subtitleModule();
        if (module == null) {
            return new SubtitleTrack[0];
        }

        return module.getAvailableSubtitles();
    }

    @Override
    public VideoQuality[] getAvailableVideoQualities() {
        VideoQualityControl module = videoQualityModule();
        if (module == null) {
            return new VideoQuality[0];
        }

        return module.getAvailableVideoQualities();
    }

    @Override
    public BufferApi getBuffer() {
        return buffer;
    }

    @Override
    public LowLatencySynchronizationConfiguration getCatchupConfiguration() {
        return latencyModule().getCatchupConfiguration();
    }

    @Override
    public PlayerConfiguration getConfig() {
        PlayerConfigHolder module = sourceConfigModule();

        return module.getConfiguration();
    }

    @Override
    public double getCurrentTime() {
        LowLatencyController module = latencyModule();
        if (module == null) {
            return 0.0;
        }

        return module.getCurrentTime();
    }

    @Override
    public int getDroppedVideoFrames() {
        CastPlaybackApi module = playbackModule();
        if (module == null) {
            return 0;
        }

        return module.getDroppedFrames();
    }

    @Override
    public double getDuration() {
        LowLatencyController module = latencyModule();
        if (module == null) {
            return 0.0;
        }

        return module.getDuration();
    }

    @Override
    public LowLatencySynchronizationConfiguration getFallbackConfiguration() {
        return latencyModule().getFallbackConfiguration();
    }

    @Override
    public double getLatency() {
        return latencyModule().getLatency();
    }

    @Override
    public double getMaxTimeShift() {
        LowLatencyController module = latencyModule();
        if (module == null) {
            return 0.0;
        }

        return module.getMaxTimeShift();
    }

    @Override
    public AudioQuality getPlaybackAudioData() {
        AudioQualityControl module = audioQualityModule();
        if (module == null) {
            return null;
        }

        return module.getPlaybackAudioData();
    }

    @Override
    public float getPlaybackSpeed() {
        CastPlaybackApi module = playbackModule();
        if (module == null) {
            return 0.0f;
        }

        return module.getPlaybackSpeed();
    }

    @Override
    public VideoQuality getPlaybackVideoData() {
        VideoQualityControl module = videoQualityModule();
        if (module == null) {
            return null;
        }

        return module.getPlaybackVideoData();
    }

    @Override
    public SubtitleTrack getSubtitle() {
        SubtitleController module = subtitleModule();
        if (module == null) {
            return null;
        }

        return module.getSubtitle();
    }

    @Override
    public double getTargetLatency() {
        return latencyModule().getTargetLatency();
    }

    @Override
    public Thumbnail getThumbnail(double time) {
        ThumbnailProvider module = thumbnailModule();
        if (module == null) {
            return null;
        }

        return module.getThumbnail(time);
    }

    @Override
    public double getTimeShift() {
        LowLatencyController module = latencyModule();
        if (module == null) {
            return 0.0;
        }

        return module.getTimeShift();
    }

    @Override
    public double getVideoBufferLength() {
        BufferController module = bufferModule();
        if (module == null) {
            return 0.0;
        }

        return module.getVideoBufferLength();
    }

    @Override
    public VideoQuality getVideoQuality() {
        VideoQualityControl module = videoQualityModule();
        if (module == null) {
            return null;
        }

        return module.getVideoQuality();
    }

    @Override
    public int getVolume() {
        CastPlaybackApi module = playbackModule();
        if (module == null) {
            return 0;
        }

        return module.getVolume();
    }

    @Override
    public boolean isCastAvailable() {
        return BitmovinCastManager.getInstance().isCastAvailable();
    }

    @Override
    public boolean isCasting() {
        return BitmovinCastManager.getInstance().isConnected();
    }

    @Override
    public boolean isLive() {
        CastPlaybackApi module = playbackModule();
        if (module == null) {
            return false;
        }

        return module.isLive();
    }

    @Override
    public boolean isMuted() {
        CastPlaybackApi module = playbackModule();
        if (module == null) {
            return false;
        }

        return module.isMuted();
    }

    @Override
    public boolean isPaused() {
        CastPlaybackApi module = playbackModule();
        if (module == null) {
            return false;
        }

        return module.isPaused();
    }

    @Override
    public boolean isPlaying() {
        CastPlaybackApi module = playbackModule();
        if (module == null) {
            return false;
        }

        return module.isPlaying();
    }

    @Override
    public boolean isStalled() {
        CastPlaybackApi module = playbackModule();
        if (module == null) {
            return false;
        }

        return module.isStalled();
    }

    @Override
    public void load(SourceConfiguration source) {
        applyCastSource();
    }

    @Override
    public void mute() {
        CastPlaybackApi module = playbackModule();
        if (module == null) {
            return;
        }

        module.mute();
    }

    /**
     * Not part of the implemented interfaces; like isCasting, it reports the state of the shared
     * cast manager.
     */
    public boolean isCastConnecting() {
        return BitmovinCastManager.getInstance().isConnecting();
    }

    @Override
    public void pause() {
        CastPlaybackApi module = playbackModule();
        if (module == null) {
            return;
        }

        module.pause();
    }

    @Override
    public void play() {
        CastPlaybackApi module = playbackModule();
        if (module == null) {
            return;
        }

        module.play();
    }

    @Override
    public void preload() {
        bufferModule().preload();
    }

    @Override
    public void removeSubtitle(String trackId) {
        SubtitleController module = subtitleModule();
        if (module == null) {
            return;
        }

        module.removeSubtitle(trackId);
    }

    @Override
    public void seek(double time) {
        CastPlaybackApi module = playbackModule();
        if (module == null) {
            return;
        }

        module.seek(time);
    }

    @Override
    public void setAudio(String trackId) {
        AudioTrackApi module = audioModule();
        if (module == null) {
            return;
        }

        module.setAudio(trackId);
    }

    @Override
    public void setAudioQuality(String audioQualityId) {
        AudioQualityControl module = audioQualityModule();
        if (module == null) {
            return;
        }

        module.setAudioQuality(audioQualityId);
    }

    @Override
    public void setCatchupConfiguration(LowLatencySynchronizationConfiguration config) {
        latencyModule().setCatchupConfiguration(config);
    }

    @Override
    public void setFallbackConfiguration(LowLatencySynchronizationConfiguration config) {
        latencyModule().setFallbackConfiguration(config);
    }

    @Override
    public void setPlaybackSpeed(float playbackSpeed) {
        CastPlaybackApi module = playbackModule();
        if (module == null) {
            return;
        }

        module.setPlaybackSpeed(playbackSpeed);
    }

    @Override
    public void setSubtitle(String trackId) {
        SubtitleController module = subtitleModule();
        if (module == null) {
            return;
        }

        module.setSubtitle(trackId);
    }

    @Override
    public void setTargetLatency(double latency) {
        latencyModule().setTargetLatency(latency);
    }

    @Override
    public void setVideoQuality(String videoQualityId) {
        VideoQualityControl module = videoQualityModule();
        if (module == null) {
            return;
        }

        module.setVideoQuality(videoQualityId);
    }

    @Override
    public void setVolume(int volume) {
        CastPlaybackApi module = playbackModule();
        if (module == null) {
            return;
        }

        module.setVolume(volume);
    }

    @Override
    public void setup(PlayerConfiguration config) {
        applyCastSource();

        CastContext ctx = castContext;
        CastSession session = ctx.getSessionManager().getCurrentCastSession();
        if (PlayerUtils.isCastConnected(session)) {
            onCastSessionStarted(session);
        }
    }

    @Override
    public void timeShift(double offset) {
        CastPlaybackApi module = playbackModule();
        if (module == null) {
            return;
        }

        module.timeShift(offset);
    }

    @Override
    public void unload() {
        CastContext ctx = castContext;
        CastSession session = ctx.getSessionManager().getCurrentCastSession();

        if (!PlayerUtils.isCastConnected(session)) {
            return;
        }

        session.getRemoteMediaClient().stop();
    }

    @Override
    public void unmute() {
        CastPlaybackApi module = playbackModule();
        if (module == null) {
            return;
        }

        module.unmute();
    }

    /**
     * The VR, ad, surface and bitrate-cap calls from here on have no effect on the cast path;
     * their getters return null, zero or false.
     */
    @Override
    public void disableGyroscope() {

    }

    @Override
    public void disableTouchControl() {

    }

    @Override
    public void enableGyroscope() {

    }

    @Override
    public void enableTouchControl() {

    }

    @Override
    public OrientationProvider getGyroscopicOrientationProvider() {
        return null;
    }

    @Override
    public OrientationProvider getTouchOrientationProvider() {
        return null;
    }

    @Override
    public ViewingDirection getViewingDirection() {
        return null;
    }

    @Override
    public double getViewingDirectionChangeEventInterval() {
        return 0;
    }

    @Override
    public double getViewingDirectionChangeThreshold() {
        return 0;
    }

    /**
     * Always false: ads are never scheduled through this player, since scheduleAd does nothing.
     */
    @Override
    public boolean isAd() {
        return false;
    }

    @Override
    public boolean isGyroscopeEnabled() {
        return false;
    }

    @Override
    public boolean isStereo() {
        return false;
    }

    @Override
    public boolean isTouchControlEnabled() {
        return false;
    }
    @Override
    public void moveViewingDirection(Vector3 vector) {

    }

    @Override
    public void scheduleAd(AdItem adManifest) {

    }

    @Override
    public void setAdViewGroup(ViewGroup adViewGroup) {

    }

    @Override
    public void setGyroscopicOrientationProvider(OrientationProvider orientationProvider) {

    }

    /**
     * The requested cap is discarded, so the receiver's quality selection is not limited by it.
     */
    @Override
    public void setMaxSelectableVideoBitrate(int bitrateKbit) {

    }

    @Override
    public void setStereo(boolean stereo) {

    }

    @Override
    public void setSurface(Surface surface) {

    }

    @Override
    public void setSurface(SurfaceHolder surfaceHolder) {

    }

    @Override
    public void setTouchOrientationProvider(OrientationProvider orientationProvider) {

    }

    @Override
    public void setViewingDirection(ViewingDirection viewingDirection) {

    }

    @Override
    public void setViewingDirectionChangeEventInterval(double viewingDirectionChangeEventInterval) {

    }

    @Override
    public void setViewingDirectionChangeThreshold(double viewingDirectionChangeThreshold) {

    }

    @Override
    public void setVrRenderer(VrRenderer vrRenderer) {

    }

    @Override
    public void skipAd() {

    }

    private AudioQualityControl audioQualityModule() {
        return moduleRegistry.getService(AudioQualityControl.class);
    }

    /**
     * Unregisters eight interface types that match the modules created in registerModules.
     * Null-checked methods fall back to their defaults if lookups then yield null; the unchecked
     * ones (latency, preload, getConfig) do not.
     */
    private void releaseModules() {
        moduleRegistry.unregister(CastPlaybackApi.class);
        moduleRegistry.unregister(LowLatencyController.class);
        moduleRegistry.unregister(SubtitleController.class);
        moduleRegistry.unregister(AudioTrackApi.class);
        moduleRegistry.unregister(VideoQualityControl.class);
        moduleRegistry.unregister(AudioQualityControl.class);
        moduleRegistry.unregister(BufferController.class);
        moduleRegistry.unregister(CastRemoteControl.class);
    }

    /**
     * Public, so callers can pass a specific session; applyCastSource passes the current one.
     * startOffset is used twice: inside the MediaInfo built by the mapper and as the load play
     * position.
     */
    public void loadMediaOnCast(CastSession session, boolean autoplay, double playbackRate, double startOffset, TimelineReferencePoint startOffsetTimelineReference) {

        SourceItem sourceItem = getConfig().getSourceItem();
        // With no source item, the method returns before the subtitle list is touched, so tracks
        // from an earlier source are kept.
        if (sourceItem == null) {

            return;
        }

        CastSourceItemMapper mapper = new CastSourceItemMapper(sourceItem);
        // The subtitle list is replaced before the connection check, so even while disconnected it
        // tracks the newest source item for a later reloadSubtitles.
        subtitleTracks.clear();
        subtitleTracks.addAll(sourceItem.getSubtitleTracks());

        if (!PlayerUtils.isCastConnected(session)) {
            return;
        }

        // Deduplication: a second call for the content already in flight returns at once. A call
        // for different content cancels the old request and clears both fields before loading
        // anew.
        if (pendingMediaLoad != null) {
            boolean isSameContent = mapper.matchesContentId(loadedContentId);
            if (isSameContent) {
                return;
            }

            pendingMediaLoad.cancel();
            pendingMediaLoad = null;
            loadedContentId = null;
        }

        RemoteMediaClient mediaClient = session.getRemoteMediaClient();

        MediaInfo mediaInfo = mediaClient != null ? mediaClient.getMediaInfo() : null;
        // When the receiver already plays media whose content id the mapper matches, nothing is
        // loaded; a new load happens only for no media or different media.
        if (mediaInfo == null || !mapper.matchesContentId(mediaInfo.getContentId())) {
            if (mediaClient == null) {

                logger.debug("remote mediaclient is null");
                return;
            }

            mediaInfo = mapper.createMediaInfo(startOffset, startOffsetTimelineReference);
            // Recorded before the load is sent, so a call that arrives before the result can
            // detect the duplicate.
            loadedContentId = mediaInfo.getContentId();

            MediaLoadOptions options = new MediaLoadOptions.Builder()
                    .setAutoplay(autoplay)
                    .setPlayPosition((long)(startOffset * 1000))
                    .setPlaybackRate(playbackRate)
                    .setCustomData(createCastCustomData())
                    .build();

            pendingMediaLoad = mediaClient.load(mediaInfo, options);
            pendingMediaLoad.setResultCallback(new ResultCallback<RemoteMediaClient.MediaChannelResult>() {
                @Override
                public void onResult(RemoteMediaClient.MediaChannelResult result) {
                    // A cancelled result returns early because the cancelling code already reset
                    // both fields and may have stored a newer load in them; clearing here would
                    // erase that newer load's state.
                    if (result.getStatus().isCanceled()) {
                        return;
                    }

                    // Any other result, success or failure, ends the in-flight state, so the next
                    // call for the same content will load again.
                    loadedContentId = null;
                    pendingMediaLoad = null;
                }
            });
        }
    }

    /**
     * Shared by the session listener and setup. It returns early for an unconnected session, then
     * sends the receiver config before emitting CastStarted with the device's friendly name, or
     * null when no device is present.
     */
    private void onCastSessionStarted(CastSession session) {
        if (!PlayerUtils.isCastConnected(session)) {
            return;
        }

        clearPlayerSource();

        String friendlyName = session.getCastDevice() != null ? session.getCastDevice().getFriendlyName() : null;
        eventEmitter().emit(OnCastStartedListener.class, new CastStartedEvent(friendlyName));
    }
}
